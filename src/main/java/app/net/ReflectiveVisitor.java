/*
 * Visitor applied to a TokenResponse that may throw the checked exceptions of reflective field or
 * method access.
 */
package app.net;

import java.lang.reflect.InvocationTargetException;

public interface ReflectiveVisitor {
    void apply(TokenResponse item) throws IllegalAccessException, NoSuchFieldException, NoSuchMethodException, InvocationTargetException;
}

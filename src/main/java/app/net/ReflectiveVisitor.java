package app.net;

import java.lang.reflect.InvocationTargetException;

/**
 * Action applied to a TokenResponse2; reflection failures propagate to the caller.
 */
public interface ReflectiveVisitor {
    void apply(TokenResponse2 item) throws IllegalAccessException, NoSuchFieldException, NoSuchMethodException, InvocationTargetException;
}

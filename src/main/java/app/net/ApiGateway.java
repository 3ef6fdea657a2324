package app.net;

/**
 * Class by name. The app names its helper classes under their packaged name, a package and one
 * character; these sources hold each of them in app.net as "u" and the character's hex code.
 */
public final class ApiGateway {
    private static final String PACKAGED = "\u7a7f\u5c71\u7532\u4e91\u79d1\u6280.";

    private ApiGateway() {
    }

    public static Class<?> loadClass(String name) throws ClassNotFoundException {
        if (name.startsWith(PACKAGED) && name.length() == PACKAGED.length() + 1) {
            name = ApiGateway.class.getPackage().getName() + ".u" + Integer.toHexString(name.charAt(PACKAGED.length()));
        }
        return Class.forName(name);
    }
}

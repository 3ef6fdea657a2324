package app.net;

import java.lang.reflect.Array;

/**
 * Mutable copy of a ConnectionSpec's fields. The cipher suite, version and extension setters throw
 * IllegalStateException unless tls is true.
 */
public final class ConnectionSpecBuilder {
    boolean tls;
    String[] cipherSuites;
    String[] tlsVersions;
    boolean tlsExtensions;

    private static final byte[] lookupBytes = {53, 51, 57, -5, 0, -80, 51, -9, 6, -52, 85, -18, 12, 0, -11, 5, -2, 4, -84, 69,
            8, 2, -83, 66, 8, -8, -5, 16, 1, -16, 18, -5, -85, 66, 11, -2, -1, -10, -3, 16, -12, 5, -2, 4, -10, 20, -22,
            -52, 61, -12, 12, -8, -58, 36, 32, -3, -10, 4, -8, 50, -85, 75, -8, -5, 17, 0, -85, 78, -2, -10, -70, 51,
            -9, 6, -52, 85, -18, 12, 0, -11, 5, -2, -79, 72, 9, -84, 81, -14, 11, 3, -13, 8, -14, -2, 50, -85, 75, -8,
            -5, 17, 0, -85, 78, -2, -10, -70, 66, 5, 6, -9, -4, 12, -83, 82, 1, -13, 10, -16, -70, 72, 9, -84, 81, -14,
            11, 3, -13, 8, -14, -2, 0, -80, 51, -9, 6, -52, 68, 18, -5, -16, 8, 4, -11, 5, -2, 4, -84, 69, 8, 2, -83,
            66, 8, -8, -5, 16, 1, -16, 18, -5, -85, 66, 11, -2, -1, -10, -3, 16, -12, 5, -2, 4, 0, -80, 66, 5, 6, -9,
            -4, 12, -83, 82, 1, -13, 10, -16, 13, -84, 69, 8, 2, -83, 66, 8, -8, -5, 16, 1, -16, 18, -5, -85, 66, 11,
            -2, -1, -10, -3, 16, -12, 5, -2, 4};
    private static int keyBits = 139;

    // Rebuilds a string from the running sums of lookupBytes.
    private static String decodeString(int indexKey, int valueKey, int lengthKey) {
        byte[] bytes = lookupBytes;
        int index = 172 - indexKey;
        int length = lengthKey + 16;
        int value = 110 - valueKey;
        int pos = 0;
        byte[] out = new byte[length];
        if (bytes == null) {
            int previous = index;
            index++;
            value = previous + value + 1;
        }
        while (true) {
            out[pos++] = (byte) value;
            if (pos == length) {
                return new String(out, 0).intern();
            }
            byte b = bytes[index];
            index++;
            value = value + b + 1;
        }
    }

    public ConnectionSpecBuilder(ConnectionSpec spec) {
        this.tls = spec.tls;
        // The arrays are shared with spec, not copied. The String setters replace them with clones
        // instead of changing them in place.
        this.cipherSuites = spec.cipherSuites;
        this.tlsVersions = spec.tlsVersions;
        this.tlsExtensions = spec.tlsExtensions;
    }

    ConnectionSpecBuilder(boolean tls) {
        this.tls = tls;
    }

    public ConnectionSpecBuilder cipherSuites(CipherSuite... suites) {
        try {
            if (!this.tls) {
                byte b;
                throw new IllegalStateException(decodeString(b = lookupBytes[4], b, b | 26));
            } else {
                int length = suites.length;
                // The array is created with the decoded element class and cast to String[]. The
                // cast fails with ClassCastException unless that class is String.
                String[] names = (String[]) Array.newInstance(Class.forName(decodeString(keyBits & 0x3e0, lookupBytes[17], lookupBytes[4])), length);

                for (int i = 0; i < suites.length; ++i) {
                    // Names keep the order the suites were given in.
                    names[i] = suites[i].javaName;
                }

                return cipherSuites(names);
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public ConnectionSpecBuilder cipherSuites(String... suites) {
        if (!this.tls) {
            byte b;
            throw new IllegalStateException(decodeString(b = lookupBytes[4], b, b | 26));
        } else if (suites.length == 0) {
            throw new IllegalArgumentException(decodeString(lookupBytes[67], 45, lookupBytes[45] + 1));
        } else {
            // Cloned so later changes to the caller's array do not reach the builder.
            this.cipherSuites = (String[]) suites.clone();
            return this;
        }
    }

    public ConnectionSpecBuilder tlsVersions(ProtocolVersion... versions) {
        try {
            if (!this.tls) {
                byte b;
                throw new IllegalStateException(decodeString(168, b = lookupBytes[4], b | 0x19));
            } else {
                int length = versions.length;
                String[] names = (String[]) Array.newInstance(Class.forName(decodeString(keyBits & 0x3e0, lookupBytes[17], lookupBytes[4])), length);

                for (int i = 0; i < versions.length; ++i) {
                    names[i] = versions[i].javaName;
                }

                return this.tlsVersions(names);
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public ConnectionSpecBuilder tlsVersions(String... versions) {
        if (!this.tls) {
            byte b;
            throw new IllegalStateException(decodeString(168, b = lookupBytes[4], b | 0x19));
        } else if (versions.length == 0) {
            throw new IllegalArgumentException(decodeString(113, 45, lookupBytes[45]));
        } else {
            this.tlsVersions = (String[]) versions.clone();
            return this;
        }
    }

    public ConnectionSpecBuilder tlsExtensions(boolean enabled) {
        if (!this.tls) {
            byte b;
            throw new IllegalStateException(decodeString(42, b = lookupBytes[4], b | 27));
        } else {
            this.tlsExtensions = enabled;
            return this;
        }
    }

    /**
     * Uses the builder's current fields. A field never set stays null or false.
     */
    public ConnectionSpec build() {
        return new ConnectionSpec(this);
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

package app.net;

import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds a parsed media type (a Content-Type value). equals, hashCode and toString all use only
 * the mediaType field.
 */
public final class MediaType {
    private static final byte[] encodedBytes = {56, -106, -102, -90, 15, 7, -17, 14, 10, -39, 33, 10, 4, 6, -10, -31, 33, 21, -11, 12, -7, 18, -25, 21, 14, -9, 8, -4, 20, 4, -11, 18, 54, 9, -49, 80, -54, -17, 48, -39, 0, 15, -9, -9, 5, 4, 4, 4, 4, 6, 4, 6, 51, 4, 4, 30, 4, 4, 4, -30, -47, 1, 9, -4, 54, 9, -49, 80, -54, -17, 48, -39, 0, 15, -9, -9, 5, 4, 4, 4, 4, 6, 4, 6, 51, 4, 4, 30, 4, 4, 4, -30, -47, 1, -6, 24, -18, -48, 65, -8, 16, -4, -54, 40, 36, 1, -6, 8, -4, 36, 26, -70, 1, 26, -2, -15, 54, 9, -49, 80, -54, -17, 48, -39, 0, 15, -9, -9, 5, 4, 4, 4, 4, 6, 4, 6, 51, 4, 4, 30, 4, 4, 4, -30, -47, 1, 23, -18, 26, -2, -15, 54, 9, -49, 80, -54, -17, 48, -39, 0, 15, -9, -9, 5, 4, 4, 4, 4, 6, 4, 6, 51, 4, 4, 30, 4, 4, 4, -30, -47, 1, 86, -87, 9, 54, 6, -57, 62, -48, 2, -4, 10, 3, 25, 15, 7, -17, 14, 10, -6, 24, -18, -48, 74, 2, -8, 6, -59, 33, 38, -9, 1, 14, -4, -2, -32, 38, 11, -15, 16, -44, 33, 21, -11, 5, -16, 20, 4, 1, -6, 8, -4, -6, 24, -18, -48, 65, -8, 16, -4, -54, 36, 22, 11, -2, 1, 20, 4, -16, 20, 5, 2, -25, 21, 14, -9};
    private static int key = 239;

    /**
     * Both patterns are built once at class load from the table. Group 1 and group 2 of
     * TYPE_SUBTYPE feed type and subtype, and groups 1 to 3 of PARAMETER drive the
     * charset loop.
     */
    private static final Pattern TYPE_SUBTYPE = Pattern.compile(decode(key & 348, encodedBytes[110] + 1, encodedBytes[187]));
    private static final Pattern PARAMETER = Pattern.compile(decode(-encodedBytes[186], key & 376, encodedBytes[181] - 1));
    // Rebuilds a string from encodedBytes, starting past offset + 4, as running sums of the stored deltas.
    private static String decode(int base, int offset, int lastIndex) {
        byte[] table = encodedBytes;
        // Produces lastIndex + 1 bytes. The first is 116 - base, and each later byte adds
        // table[pos] - 3. pos is incremented before the first read, so the first delta comes from
        // offset + 5. For example, lastIndex 0 yields a single byte, 116 - base, with no table
        // read. Each byte maps to one char in the range 0 to 255.
        int length = lastIndex+1;
        byte[] out = new byte[length];
        int index = 0;
        int pos = (offset + 4);
        int value = (116 - base);
        // table is a static final array set from a literal, so this branch never runs.
        if (table == null) {
            value = ((value + length) - 3);
        }
        while (true) {
            int next = index + 1;
            out[index] = (byte) value;
            pos++;
            if (next == length) {
                return new String(out, 0).intern();
            }
            value = (value + table[pos]) - 3;
            index = next;
        }
    }

    private final String mediaType;
    private final String type;
    private final String subtype;
    private final String charsetName;

    private MediaType(String mediaType, String type, String subtype, String charsetName) {
        this.mediaType = mediaType;
        this.type = type;
        this.subtype = subtype;
        this.charsetName = charsetName;
    }

    /**
     * Returns null if the input's start fails TYPE_SUBTYPE, if any later stretch fails
     * PARAMETER, or if a second charset differs from the first. A null input throws
     * NullPointerException from matcher.
     */
    public static MediaType parse(String string) {
        try {
            final Matcher typeSubtype = TYPE_SUBTYPE.matcher(string);
            if (!typeSubtype.lookingAt()) {
                return null;
            }
            String type;
            try {
                // Locale.US is passed so the result does not follow the device's default locale.
                Object[] args = {Locale.US};
                Class<?> stringClass = Class.forName(decode(encodedBytes[8], 89, encodedBytes[4]));
                byte selector = encodedBytes[40];
                Method method = stringClass.getMethod(decode(selector, selector | 209, encodedBytes[8]), Class.forName(decode(encodedBytes[8], key & 978, encodedBytes[4])));
                Object result = method.invoke(typeSubtype.group(1), args);
                type = (String) result;
            } catch (Throwable cause) {
                throw cause.getCause();
            }
            String subtype;
            try {
                Object[] args = {Locale.US};
                Class<?> stringClass = Class.forName(decode(encodedBytes[8], 89, encodedBytes[4]));
                byte selector = encodedBytes[40];
                Method method = stringClass.getMethod(decode(selector, selector | 209, encodedBytes[8]), Class.forName(decode(encodedBytes[8], key & 978, encodedBytes[4])));
                Object result = method.invoke(typeSubtype.group(2), args);
                subtype = (String) result;
            } catch (Throwable cause) {
                throw cause.getCause();
            }
            String charset = null;
            final Matcher parameter = PARAMETER.matcher(string);
            // Consumes the rest of the input one PARAMETER match at a time. Each pass
            // resumes where the previous match ended.
            for (int i = typeSubtype.end(); i < string.length(); i = parameter.end()) {
                parameter.region(i, string.length());
                if (!parameter.lookingAt()) {
                    return null;
                }

                // A match sets the charset only when group 1 is present and that reflective
                // comparison returns true. Other matches are consumed and ignored.
                String endToken = parameter.group(1);
                if (endToken != null) {
                    boolean equals;
                    try {
                        Object[] args = {decode(-encodedBytes[6], encodedBytes[17], encodedBytes[13])};
                        Method method = Class.forName(decode(encodedBytes[8], 89, encodedBytes[4])).getMethod(decode(encodedBytes[4], -encodedBytes[61], encodedBytes[4]), Class.forName(decode(encodedBytes[8], 89, encodedBytes[4])));
                        Object result = method.invoke(endToken, args);
                        equals = (Boolean) result;
                    } catch (Throwable cause) {
                        throw cause.getCause();
                    }
                    if (equals) {
                        String midToken = parameter.group(2);
                        if (midToken != null) {
                            boolean equals2;
                            try {
                                Object[] args = {decode(key & 349, encodedBytes[7], encodedBytes[40])};
                                Method method = Class.forName(decode(encodedBytes[8], 89, encodedBytes[4])).getMethod(decode(encodedBytes[61], 242, encodedBytes[33]), Class.forName(decode(encodedBytes[8], 89, encodedBytes[4])));
                                Object result = method.invoke(midToken, args);
                                equals2 = (Boolean) result;
                            } catch (Throwable cause) {
                                throw cause.getCause();
                            }
                            if (equals2) {
                                boolean equals3;
                                try {
                                    Object[] args = {decode(key & 349, encodedBytes[7], encodedBytes[40])};
                                    Method method = Class.forName(decode(encodedBytes[8], 89, encodedBytes[4])).getMethod(decode(encodedBytes[4], encodedBytes[7], encodedBytes[5]), Class.forName(decode(encodedBytes[8], 89, encodedBytes[4])));
                                    Object result = method.invoke(midToken, args);
                                    equals3 = (Boolean) result;
                                } catch (Throwable cause) {
                                    throw cause.getCause();
                                }
                                if (equals3) {
                                    // The call gets 1 and length - 1. For a 5-char token these are
                                    // 1 and 4. Tokens of 2 chars or fewer are left as they are.
                                    if (midToken.length() > 2) {
                                        try {
                                            Object[] args = {1, midToken.length() - 1};
                                            Method method = Class.forName(decode(encodedBytes[8], 89, encodedBytes[4])).getMethod(decode(encodedBytes[61], encodedBytes[61] | 218, encodedBytes[26]), Integer.TYPE, Integer.TYPE);
                                            Object result = method.invoke(midToken, args);
                                            midToken = (String) result;
                                        } catch (Throwable cause) {
                                            throw cause.getCause();
                                        }
                                    }
                                }
                            }
                            endToken = midToken;
                        } else {
                            // When group 2 is absent, group 3 supplies the value.
                            endToken = parameter.group(3);
                        }
                        // A repeated charset must compare equal to the one already seen, or parse
                        // returns null. An identical repeat is accepted.
                        if (charset != null) {
                            boolean equals4;
                            try {
                                Object[] args = {charset};
                                Method method = Class.forName(decode(encodedBytes[8], 89, encodedBytes[4])).getMethod(decode(encodedBytes[4], -encodedBytes[61], encodedBytes[4]), Class.forName(decode(encodedBytes[8], 89, encodedBytes[4])));
                                Object result = method.invoke(endToken, args);
                                equals4 = (Boolean) result;
                            } catch (Throwable cause) {
                                throw cause.getCause();
                            }
                            if (!equals4) {
                                return null;
                            }
                        }

                        charset = endToken;
                    }
                }
            }
            // mediaType gets the whole input, type and subtype get groups 1 and 2 as converted
            // above, and charsetName gets the parsed charset.
            return new MediaType(string, type, subtype, charset);
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    /**
     * Only the mediaType field is compared, which keeps equals consistent with hashCode.
     */
    @Override public boolean equals(Object o) {
        try {
            if (o instanceof MediaType) {
                String other = ((MediaType) o).mediaType;
                try {
                    Object[] args = {mediaType};
                    Method method = Class.forName(decode(encodedBytes[8], 89, encodedBytes[4])).getMethod(decode(encodedBytes[4], 189, encodedBytes[44]), Class.forName(decode(encodedBytes[8], key & 1011, encodedBytes[4])));
                    Object result = method.invoke(other, args);
                    return (Boolean) result;
                } catch (Throwable cause) {
                    throw cause.getCause();
                }
            }
            return false;
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    @Override public int hashCode() {
        return mediaType.hashCode();
    }

    @Override public String toString() {
        return mediaType;
    }

    /**
     * A null charsetName returns defaultCharset without calling forName.
     */
    public Charset resolveCharset(Charset defaultCharset) {
        try {
            return charsetName != null ? Charset.forName(charsetName) : defaultCharset;
        } catch (IllegalArgumentException e) {
            // The requested charset wasn't supported. Fall back to the default.
            return defaultCharset;
        }
    }

    private static<t extends Throwable> RuntimeException rethrow(Throwable th) throws t{
        throw (t)th;
    }
}

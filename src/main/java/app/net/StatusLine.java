/*
 * Parses a response status line into a Protocol, an integer code and a reason string, and formats
 * one back in toString. parse tells two layouts apart with reflective Boolean checks against
 * decoded patterns, which fixes where the three-digit code starts. It maps the minor version to
 * HTTP_1_0 or HTTP_1_1, then cuts out the code and any reason at fixed offsets. A line that fits
 * neither layout or breaks an offset rule ends in a ProtocolException whose message is a decoded
 * prefix followed by the whole line.
 */
package app.net;

import java.net.ProtocolException;

/**
 * A parsed status line: protocol, numeric code and reason phrase.
 */
public final class StatusLine {
    /**
     * A null line fails at the first reflective call with a NullPointerException.
     */
    public static StatusLine parse(String statusLine) {
        try {
            int httpMinorVersion = 0;
            int codeStart;
            // With decodeSeed at 184, decodeSeed & 0x6e is 40.
            String firstPattern = decode(encodedStrings[17], decodeSeed & 0x6e, -encodedStrings[71]);
            boolean matchesFirst;
            try {
                byte classOffset = encodedStrings[4];
                Class<?> targetClass = Class.forName(decode(classOffset, classOffset + 2, -encodedStrings[18]));
                String methodName = decode(-encodedStrings[33], 69, encodedStrings[5]);
                Class<?>[] parameterTypes = new Class<?>[1];
                byte parameterOffset = encodedStrings[4];
                parameterTypes[0] = Class.forName(decode(parameterOffset, parameterOffset + 2, -encodedStrings[18]));
                matchesFirst = (Boolean) targetClass.getMethod(methodName, parameterTypes).invoke(statusLine, firstPattern);
            } catch (Throwable e) {
                throw e.getCause();
            }
            if (matchesFirst) {
                // The first layout needs at least nine chars with a space at index 8; index 7 then
                // holds the minor version, and the code begins at index 9.
                if (statusLine.length() < 9 || statusLine.charAt(8) != ' ') {
                    throw new ProtocolException(decode(encodedStrings[19] - 1, decodeSeed >>> 2, 30) + statusLine);
                }
                // Only '0' and '1' survive the version check below; for example, '2' gives 2 and
                // is rejected, as is any non-digit.
                httpMinorVersion = statusLine.charAt(7) - '0';
                codeStart = 9;
            } else {
                byte patternOffset = encodedStrings[5];
                String secondPattern = decode(patternOffset, patternOffset | 0x1d, 42);
                boolean matchesSecond;
                try {
                    byte classOffset = encodedStrings[4];
                    Class<?> targetClass = Class.forName(decode(classOffset, classOffset + 2, -encodedStrings[18]));
                    String methodName = decode(-encodedStrings[33], 69, encodedStrings[5]);
                    Class<?>[] parameterTypes = new Class<?>[1];
                    byte parameterOffset = encodedStrings[4];
                    parameterTypes[0] = Class.forName(decode(parameterOffset, parameterOffset + 2, -encodedStrings[18]));
                    matchesSecond = (Boolean) targetClass.getMethod(methodName, parameterTypes).invoke(statusLine, secondPattern);
                } catch (Throwable e) {
                    throw e.getCause();
                }
                if (!matchesSecond) {
                    throw new ProtocolException(decode(encodedStrings[19] - 1, decodeSeed >>> 2, 30) + statusLine);
                }
                // The second layout puts the code at index 4 and leaves the minor version at 0, so
                // it always maps to HTTP_1_0.
                codeStart = 4;
            }
            Protocol protocol;
            if (httpMinorVersion == 0) {
                protocol = Protocol.HTTP_1_0;
            } else if (httpMinorVersion == 1) {
                protocol = Protocol.HTTP_1_1;
            } else {
                throw new ProtocolException(decode(encodedStrings[19] - 1, decodeSeed >>> 2, 30) + statusLine);
            }

            // Guarantees three chars for the code: a line needs at least 12 chars in the first
            // layout and at least 7 in the second.
            if (statusLine.length() < codeStart + 3) {
                throw new ProtocolException(decode(encodedStrings[19] - 1, decodeSeed >>> 2, 30) + statusLine);
            }
            int code;
            try {
                String codeString;
                try {
                    byte classOffset = encodedStrings[4];
                    // The reflective call returns the chars from codeStart up to codeStart + 3 as
                    // a String. parseInt turns them into the code, and a non-numeric slice such as
                    // "2x0" becomes a ProtocolException through the NumberFormatException catch.
                    codeString = (String) Class.forName(decode(classOffset, classOffset + 2, -encodedStrings[18]))
                            .getMethod(decode(encodedStrings[31], decodeSeed & 0x60, encodedStrings[5]), int.class, int.class)
                            .invoke(statusLine, codeStart, codeStart + 3);
                } catch (Throwable e) {
                    throw e.getCause();
                }
                code = Integer.parseInt(codeString);
            } catch (NumberFormatException e) {
                throw new ProtocolException(decode(encodedStrings[19] - 1, decodeSeed >>> 2, 30) + statusLine);
            }

            String message = "";
            // A line exactly codeStart + 3 long has no reason and keeps the empty string. A longer
            // line must have a space right after the code, and the reason is everything from
            // codeStart + 4 on, for example from index 13 in the first layout.
            if (statusLine.length() > codeStart + 3) {
                if (statusLine.charAt(codeStart + 3) != ' ') {
                    throw new ProtocolException(decode(encodedStrings[19] - 1, decodeSeed >>> 2, 30) + statusLine);
                }
                try {
                    byte classOffset = encodedStrings[4];
                    message = (String) Class.forName(decode(classOffset, classOffset + 2, -encodedStrings[18]))
                            .getMethod(decode(encodedStrings[31], decodeSeed & 0x60, encodedStrings[5]), int.class)
                            .invoke(statusLine, codeStart + 4);
                } catch (Throwable e) {
                    throw e.getCause();
                }
            }

            return new StatusLine(protocol, code, message);
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /** Numeric status code. */
    public final int code;
    /** Protocol of the status line. */
    public final Protocol protocol;
    /** Reason phrase following the status code. */
    public final String reason;

    public StatusLine(Protocol protocol, int code, String reason) {
        super();
        this.protocol = protocol;
        this.code = code;
        this.reason = reason;
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        // The prefix depends only on whether the protocol is HTTP_1_0; any other value, including
        // null, gets the second prefix.
        result.append(protocol == Protocol.HTTP_1_0
                ? decode(-encodedStrings[6], encodedStrings[5], -encodedStrings[71])
                : decode(-encodedStrings[6], -encodedStrings[25], -encodedStrings[71]));
        result.append(' ').append(code);
        // parse never sets a null reason, so a parsed line without a reason prints with a trailing
        // space after the code.
        if (reason != null) result.append(' ').append(reason);
        return result.toString();
    }

    /** Decodes one entry of the encoded string table. */
    private static String decode(int lengthOffset, int startOffset, int valueOffset) {
        final byte[] strings = encodedStrings;
        // Output is lengthOffset + 4 bytes. The first is 115 - valueOffset, and each next byte
        // adds strings[k], with k starting at startOffset + 4.
        final byte[] key = new byte[lengthOffset + 4];
        int pos = 0;
        int k = startOffset + 4;
        int lastIndex = key.length - 1;
        int i = 115 - valueOffset;
        if (strings == null) {
            k = k + 1;
            i = i + lastIndex;
        }
        while (true) {
            key[pos] = (byte) i;
            if (pos == lastIndex) break;
            int ch = strings[k];
            pos++;
            k = k + 1;
            i = i + ch;
        }
        return new String(key, 0).intern();
    }

    /** Rethrows any throwable without declaring it. */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private final static byte[] encodedStrings = {
            115, 36, -77, -18, 12, 0, -4, -33, 2, -3, 2, 12, 0, -4, -33, 2, -3, 3, -9, 21, -21, -51, 62, -11, 13, -7, -57, 37, 33, -2, -9, 5, -7, -6, 22, -57, 2, -19, 17, 1, -2, -9, 5, -7, 12, 0, -4, -33, 2, -3, 25, -9, 19, -8, -11, -2, 17, -15, -1, -68, 83, 1, -19, 19, 1, -2, -83, 76, -3, 5, -9, -43, -26, 1, -19, 17, 2, -1, -28, 18, 11, -12};

    /**
     * This field is not final, so the offsets derived from it above, such as 184 >>> 2 = 46 for
     * the error prefix, hold only while it keeps this value.
     */
    private static int decodeSeed = 184;
}

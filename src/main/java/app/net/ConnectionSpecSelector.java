package app.net;

import java.io.IOException;
import java.net.UnknownServiceException;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLSocket;

/**
 * Walks the spec list in order across retries of one connection. Each selectSpec call resumes
 * after the spec it last chose.
 */
public final class ConnectionSpecSelector {
    /**
     * Index of the first spec not yet tried. It moves past each chosen spec, so one selector never
     * offers the same spec twice.
     */
    private int nextModeIndex = 0;
    private boolean isFallback;
    private boolean isFallbackPossible;
    private final List<ConnectionSpec> connectionSpecs;

    private static final byte[] lookupBytes = {111, 8, 125, 74, 23, -15, -1, 8, -9, -71, 82, -7, -81, 68, 1, 3, -12, -70, 63, 0,
            -2, 0, 9, 2, -21, -1, 8, -9, -71, 78, 0, -5, 3, -7, -14, 10, -5, 5, -71, -16, 71, 8, -47, 25, 9, -2, -12,
            -3, 0, 6, -48, -11, 19, -23, 21, -76, 62, -11, 13, -72, 67, -2, -9, -64, 35, -2, -9, -6, 23, 11, -12, 13,
            -13, -9, 8, -8, -34, 49, -23, 0, 9, 2, -13, 4, -3, -14, 75, 0, -13, -1, 12, -56, -11, 19, -23, -53, 57, 4,
            -67, 25, 35, 4, -17, 11, -2, 1, -7, 2, -17, -3, -29, 4, -12, 49, -23, 0, 9, 2, -13, 4, -3, -11, 19, -23,
            -53, 57, 4, -67, 25, 4, -12, 49, -23, 0, 9, 2, -13, 4, -3, -11, 19, -23, -53, 62, -11, 13, -72, 32, 32, -5,
            3, -7, -14, 10, -5, -41, 49, -23, 0, 9, 2, -13, 4, -3, -14, 81, 0, -7, -2, -3, 1, 0, -17, -3, -70, 78, 0,
            -5, 3, -7, -14, 10, -5, 5, -56, -4, 13, -51, 28, 18, -4, -16, -11, 19, -23, 21, -76, 62, -11, 13, -72, 67,
            -2, -9, -64, 35, -2, -9, 2, 32, -5, 3, -7, -14, 10, -5, -41, 49, -23, 0, 9, 2, -13, 4, -3, -11, 19, -23,
            -53, 67, -16, -4, 16, -5, -11, 9, 3, -77, 51, 0, 11, 0, -72, 19, 32, 11, 0, -13, -5, 1, -8, -4, 17, -17,
            -34, 49, -23, 0, 9, 2, -13, 4, -3, -11, 19, -23, 21, -76, 62, -11, 13, -72, 67, -2, -9, -64, 35, -2, -9, 2,
            19, -2, 11, -31, 23, 6, -19, 11, -11, -5, 1, -6, -3, -33, 49, -23, 0, 9, 2, -13, 4, -3};
    private static int keyBits = 23;

    // Rebuilds a string from the running sums of lookupBytes.
    private static String decodeString(int length, int offset, int key) {
        byte[] bytes = ConnectionSpecSelector.lookupBytes;
        int value = offset + 44;
        int index = 263 - key;
        int size = length + 8;
        int i = 0;
        byte[] byteTmp = new byte[size];
        int last = size - 1;
        if (bytes == null) {
            value = value + index++ + 2;
        }
        while (true) {
            byteTmp[i] = (byte) value;
            if (i == last) {
                // With high byte 0, each byte becomes a char from 0 to 255.
                return new String(byteTmp, 0).intern();
            }
            i++;
            byte b = bytes[index];
            index++;
            value = value + b + 2;
        }
    }

    public ConnectionSpecSelector(List<ConnectionSpec> connectionSpecs) {
        this.connectionSpecs = connectionSpecs;
    }

    /**
     * True when some spec at or after nextModeIndex fits the socket. It is called after
     * nextModeIndex has moved, so it answers whether a later fallback still remains.
     */
    private boolean supportsAnySpec(SSLSocket sslSocket) {
        for (int i = this.nextModeIndex; i < this.connectionSpecs.size(); i++) {
            if (this.connectionSpecs.get(i).isCompatible(sslSocket)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Takes the first compatible spec from nextModeIndex onward and applies it to the socket. With
     * no match it throws UnknownServiceException carrying the fallback flag, the spec list and the
     * socket's enabled protocols.
     */
    public ConnectionSpec selectSpec(SSLSocket sslSocket) {
        ConnectionSpec connectionSpec = null;

        for(int i = this.nextModeIndex; i < this.connectionSpecs.size(); ++i) {
            if (this.connectionSpecs.get(i).isCompatible(sslSocket)) {
                connectionSpec = this.connectionSpecs.get(i);
                this.nextModeIndex = i + 1;
                break;
            }
        }

        if (connectionSpec != null) {
            // Must run after nextModeIndex is advanced, so only specs after the chosen one count.
            this.isFallbackPossible = this.supportsAnySpec(sslSocket);
            ConnectionBridge.instance.applyTlsConfig(connectionSpec, sslSocket, this.isFallback);
            return connectionSpec;
        } else {
            String messageStart = decodeString(40, -lookupBytes[155], 259);
            boolean fallback = this.isFallback;
            byte b = lookupBytes[19];
            String messageMiddle = decodeString(b, b, b | 0xb2);
            String connectionSpecsStr = String.valueOf(this.connectionSpecs);
            int length = -lookupBytes[34];
            byte b1 = lookupBytes[19];
            String messageEnd = decodeString(length, b1, b1 | 0x63);
            String protocols = Arrays.toString(sslSocket.getEnabledProtocols());
            throw sneakyThrow(new UnknownServiceException(messageStart + fallback + messageMiddle + connectionSpecsStr + messageEnd + protocols));
        }
    }

    /**
     * Marks every later selectSpec as a fallback attempt, whatever the answer. Returns false when
     * no later spec fits or when e matches one of the rejecting classes. Returns true only when e
     * matches one of the two classes in the final check.
     */
    public boolean isRecoverable(IOException e) {
        try {
            // Set before any check, so even a non-recoverable failure leaves the flag on.
            this.isFallback = true;
            if (!this.isFallbackPossible) {
                return false;
            }
            byte b = lookupBytes[189];
            byte b1 = lookupBytes[56];
            if (Class.forName(decodeString(b, b1, b1 << 1)).isInstance(e)) {
                return false;
            }
            if (Class.forName(decodeString(keyBits - 1, lookupBytes[56], 171)).isInstance(e)) {
                return false;
            }
            if (Class.forName(decodeString(keyBits + 4, lookupBytes[56], 212)).isInstance(e)) {
                Object cause;
                try {
                    Class<?> exceptionClass = Class.forName(decodeString(lookupBytes[69], lookupBytes[56], 142));
                    byte b2 = lookupBytes[19];
                    cause = exceptionClass.getMethod(decodeString(b2, b2 | 0x3b, lookupBytes[29]), (Class<?>[]) null).invoke(e, (Object[]) null);
                } catch (Throwable reflectionError) {
                    // Rethrows the cause carried by the reflection failure rather than the
                    // wrapper.
                    throw reflectionError.getCause();
                }
                int length = -lookupBytes[283];
                byte b2 = lookupBytes[56];
                if (Class.forName(decodeString(length, b2, b2 & 0xe7)).isInstance(cause)) {
                    return false;
                }
            }
            if (Class.forName(decodeString(lookupBytes[147], lookupBytes[56], lookupBytes[19])).isInstance(e)) {
                return false;
            }
            return Class.forName(decodeString(keyBits + 4, lookupBytes[56], 212)).isInstance(e)
                    || Class.forName(decodeString(keyBits + 3, lookupBytes[56], lookupBytes[40])).isInstance(e);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

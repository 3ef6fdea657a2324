/*
 * Holds the three parts of a network route, an Address, a Proxy and an InetSocketAddress, in final
 * fields, with equality and hashing over all three. The constructor rejects a null for any part,
 * which lets equals, hashCode and the getters rely on non-null fields. usesHttpProxy combines the
 * address's proxy field with this route's proxy type. toString and the exception messages are
 * built from decode and its byte table.
 */
package app.net;

import java.net.InetSocketAddress;
import java.net.Proxy;

public final class Route {
    final Address address;
    final Proxy proxy;
    final InetSocketAddress socketAddress;

    public Route(Address address, Proxy proxy, InetSocketAddress inetSocketAddress) {
        super();
        // Each null check throws NullPointerException with its own decoded message before any
        // field is assigned.
        if (address == null) {
            throw new NullPointerException(decode(56, encodedStrings[18] + 1, encodedStrings[18]));
        }
        if (proxy == null) {
            byte offset = encodedStrings[13];
            throw new NullPointerException(decode(offset, offset | 0xa, encodedStrings[34]));
        }
        if (inetSocketAddress == null) {
            // With decodeSeed at 242, decodeSeed & 0x28 is 32.
            throw new NullPointerException(decode(decodeSeed & 0x28, 23, -encodedStrings[32]));
        }
        this.address = address;
        this.proxy = proxy;
        this.socketAddress = inetSocketAddress;
    }

    /** Decodes one entry of the encoded string table. */
    private static String decode(int startOffset, int valueOffset, int lengthOffset) {
        final byte[] strings = encodedStrings;
        // Output is lengthOffset + 1 bytes. The first is valueOffset + 82, and each next byte adds
        // strings[k] - 5, with k starting at startOffset + 5.
        final byte[] key = new byte[lengthOffset + 1];
        int pos = 0;
        int k = startOffset + 4;
        int lastIndex = key.length - 1;
        int i = valueOffset + 82;
        if (strings == null) {
            i = lastIndex + k - 5;
        }
        while (true) {
            k = k + 1;
            key[pos] = (byte) i;
            if (pos++ == lastIndex) break;
            int ch = strings[k];
            i = i + ch - 5;
        }
        return new String(key, 0).intern();
    }

    private final static byte[] encodedStrings = {
            3, -27, 26, 126, 10, -4, -6, -4, 26, -16, -46, 69, -4, 20, -65, 39, 39, 2, 14, 6, 34, 11, 4, -10, 27, 7, 2, 14, 6, -84, 34, 5, -24, 83, 12, -4, 5, 10, -4, 20, -28, 33, -7, 13, -1, 20, -46, 40, 5, 19, -8, 19, 5, -78, 34, 5, -24, 83, 12, -4, 5, 8, 5, 19, -8, 19, 5, -78, 34, 5, -24, 83, 12, -4, 5};

    private static int decodeSeed = 242;

    @Override
    public boolean equals(Object object) {
        // instanceof is false for null, so equals(null) returns false without touching the fields.
        if (object instanceof Route) {
            Route other = (Route) object;
            return this.address.equals(other.address) && this.proxy.equals(other.proxy)
                    && this.socketAddress.equals(other.socketAddress);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Starts from 17 * 31 = 527 and folds in each field with multiplier 31. For part hash
        // codes 1, 2 and 3: ((1 + 527) * 31 + 2) * 31 + 3 = 507473. Equal routes have equal parts,
        // so they hash the same.
        return ((this.address.hashCode() + 527) * 31 + this.proxy.hashCode()) * 31 + this.socketAddress.hashCode();
    }

    @Override
    public String toString() {
        // With decodeSeed at 242 this is 32; it serves as the offset and, with 0xb set, as 43.
        int suffixOffset = decodeSeed & 0x28;
        return decode(encodedStrings[18] + 1, encodedStrings[44] + 1, encodedStrings[31]) + this.socketAddress
                + decode(suffixOffset, suffixOffset | 0xb, encodedStrings[44] + 1);
    }

    public InetSocketAddress getSocketAddress() {
        return this.socketAddress;
    }

    public Proxy getProxy() {
        return this.proxy;
    }

    public Address getAddress() {
        return this.address;
    }

    public boolean usesHttpProxy() {
        try {
            // The result is true only if the address's proxy field is non-null and this route's
            // proxy type, read through a reflective no-argument call, is Proxy.Type.HTTP;
            // otherwise it is false.
            if (this.address.proxy != null) {
                Object type;
                try {
                    type = Class.forName(decode(encodedStrings[17], -encodedStrings[32], encodedStrings[43]))
                            .getMethod(decode(encodedStrings[44], encodedStrings[20], encodedStrings[0]))
                            .invoke(this.proxy);
                } catch (Throwable e) {
                    throw e.getCause();
                }
                // Reference comparison works here because enum constants are singletons.
                if (type == Proxy.Type.HTTP) {
                    return true;
                }
            }
            return false;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /** Rethrows any throwable without declaring it. */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

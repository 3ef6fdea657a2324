package app.net;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * An immutable run of bytes. Equal bytes make equal ByteStrings, so they serve as map keys (HPACK
 * looks header names up by them).
 */
public final class ByteString {
    final byte[] data;
    private transient int hashCode;

    ByteString(byte[] data) {
        this.data = data;
    }

    public static ByteString of(byte... data) {
        return new ByteString(data.clone());
    }

    public static ByteString encodeUtf8(String s) {
        return new ByteString(s.getBytes(StandardCharsets.UTF_8));
    }

    public String utf8() {
        return new String(data, StandardCharsets.UTF_8);
    }

    public byte getByte(int pos) {
        return data[pos];
    }

    public int size() {
        return data.length;
    }

    public byte[] toByteArray() {
        return data.clone();
    }

    /** This ByteString with A-Z turned into a-z; itself when there is nothing to lower. */
    public ByteString toAsciiLowercase() {
        for (int i = 0; i < data.length; i++) {
            byte c = data[i];
            if (c < 'A' || c > 'Z') continue;
            byte[] lowered = data.clone();
            for (int j = i; j < lowered.length; j++) {
                if (lowered[j] >= 'A' && lowered[j] <= 'Z') lowered[j] += 'a' - 'A';
            }
            return new ByteString(lowered);
        }
        return this;
    }

    public boolean startsWith(ByteString prefix) {
        if (prefix.data.length > data.length) return false;
        for (int i = 0; i < prefix.data.length; i++) {
            if (data[i] != prefix.data[i]) return false;
        }
        return true;
    }

    @Override
    public boolean equals(Object o) {
        return o == this || o instanceof ByteString && Arrays.equals(((ByteString) o).data, data);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        return result != 0 ? result : (hashCode = Arrays.hashCode(data));
    }
}

package app.net;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

/**
 * Gson adapter for Boolean. It reads the value from JSON text and writes it as text through
 * reflective JsonWriter/JsonReader calls.
 */
public final class BooleanTypeAdapter extends TypeAdapter {

    private static int key = 77;

    /**
     * Returns 33 - i bytes. The first byte is i1 + 99. position is advanced before each read, so
     * the first read is at i2 + 5. Each step subtracts that byte and adds 2.
     */
    private static String decode(int i, int i1, int i2) {
        int index = 0;
        int length = 33 - i;
        byte[] bArr = encodedBytes;
        int position = i2 + 4;
        int value = i1 + 99;
        byte[] b = new byte[length];
        int last = length - 1;
        if (bArr == null) {
            value = last + -value + 2;
        }
        while (true) {
            b[index] = (byte) value;
            position++;
            if (index == last) {
                return new String(b, 0).intern();
            }
            index++;
            value = value + -bArr[position] + 2;
        }
    }

    public void writeBoolean(JsonWriter out, Boolean value) {
        try {
            // A null value does not become a JSON null. A fixed string is written in its place
            // through the same call.
            String s = value == null ? decode(encodedBytes[0], encodedBytes[5], encodedBytes[45]) : value.toString();
            try {
                Object[] objArr = {s};
                int i = encodedBytes[32] - 1;
                Class.forName(decode(i, i, i | 0x3a))
                        .getMethod(decode(encodedBytes[0] - 1, -encodedBytes[49], encodedBytes[3]),
                                Class.forName(decode(encodedBytes[93], encodedBytes[1], 43)))
                        .invoke(out, objArr);
                return;
            } catch (Throwable th) {
                throw th.getCause();
            }
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    private static final byte[] encodedBytes = {29, 7, -101, 90, -5, 11, 2, 11, -17, 6, 35, -31, 4, 11, -3, 9, -10, 4, 65, -55,
            -6, 2, 10, -3, 9, 57, -55, -10, 6, 3, 66, -67, 1, 4, 15, 6, -10, 65, -26, -39, 6, 3, 30, -17, 6, -1, 1, -11,
            11, -19, 23, 53, -60, 13, -11, 9, 59, -35, -31, 4, 11, -3, 9, -10, 4, 65, -55, -6, 2, 10, -3, 9, 57, -55,
            -10, 6, 3, 66, -67, 1, 4, 15, 6, -10, 65, -26, -39, 6, 3, 25, -25, 11, -9, 17, -11, 23, -9, -7, 18, 13, 2,
            -4};

    public Boolean readBoolean(JsonReader in) {
        try {
            Object peek;
            try {
                int i = encodedBytes[32] - 1;
                peek = Class.forName(decode(i, i, encodedBytes[5]))
                        .getMethod(decode(encodedBytes[0], encodedBytes[53], 94), null).invoke(in, null);
            } catch (Throwable th) {
                throw th.getCause();
            }
            // A JSON null token must be consumed before returning, or the reader stays on it.
            if (peek == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            String nextString;
            try {
                int i = encodedBytes[32] - 1;
                nextString = (String) Class.forName(decode(i, i, encodedBytes[5]))
                        .getMethod(decode(encodedBytes[50], encodedBytes[5], encodedBytes[6]), null)
                        .invoke(in, null);
            } catch (Throwable th) {
                throw th.getCause();
            }
            // Only "true", in any case, gives true. Any other text, e.g. "yes" or "1", gives
            // false.
            return Boolean.valueOf(nextString);
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    @Override
    public Object read(JsonReader in) {
        return readBoolean(in);
    }

    @Override
    public void write(JsonWriter out, Object value) {
        // Throws ClassCastException for a value that is not a Boolean.
        writeBoolean(out, (Boolean) value);
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

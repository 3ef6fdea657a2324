package app.net;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

/**
 * Gson adapter that reads a boolean from a JSON boolean, a JSON string or null.
 */
public final class BooleanTypeAdapter2 extends TypeAdapter {
    private static int key = 203;
    private static final byte[] dataTable = new byte[]{68, -77, 54, 118, 11, -17, 6, 35, -31, 4, 11, -3, 9, -10, 4, 65, -55, -6, 2, 10, -3, 9, 57, -55, -10, 6, 3, 66, -67, 1, 4, 15, 6, -10, 65, -26, -39, 6, 3, 30, -17, 6, -1, 1, -11, 11, -19, 23, 53, -60, 13, -11, 9, 59, -18, -43, 2, 5, 9, 6, -11, -10, 4, 65, -55, -6, 2, 10, -3, 9, 57, -55, -10, 6, 3, 66, -67, 1, 4, 15, 6, -10, 65, -26, -39, 6, 3, 25, -25, 11, -9, 17, -11, 23, -9, -7, 18, 13, 2, -4};

    // Decodes an obfuscated string constant from the data table.
    private static String decodeString(int seed0, int seed1, int seed2) {
        // The output has seed2 + 4 bytes, and the first is 118 - seed0. Each later byte subtracts
        // table[97 - seed1 + i] and adds 2.
        int length = seed2 + 4;
        int targetVal = 118 - seed0;
        int seedVal = 96 - seed1;
        int index = 0;
        byte[] table = dataTable;
        byte[] data = new byte[length];
        int last = length - 1;
        if (table == null) {
            targetVal = seedVal + -targetVal + 2;
        }
        while (true) {
            data[index] = (byte) targetVal;
            if (index == last) {
                return new String(data, 0).intern();
            }
            index++;
            seedVal++;
            targetVal = targetVal + -table[seedVal] + 2;
        }
    }

    @Override
    public Object read(JsonReader reader) {
        return readBoolean(reader);
    }

    @Override
    public void write(JsonWriter writer, Object value) {
        // value must be a Boolean or null, or the cast throws ClassCastException.
        writeBoolean(writer, (Boolean) value);
    }

    public Boolean readBoolean(JsonReader reader) {
        try {
            Object peek;
            try {
                // Peeks the next token without consuming it. JsonToken is an enum, so == compares
                // constants.
                peek = Class.forName(decodeString(-dataTable[46], 84, dataTable[39] - 1)).getMethod(decodeString(dataTable[6], dataTable[29] - 1, dataTable[29] - 1), (Class<?>[]) null).invoke(reader, (Object[]) null);
            } catch (Throwable e) {
                throw e.getCause();
            }
            // JSON null is consumed and yields null, not false.
            if (peek == JsonToken.NULL) {
                reader.nextNull();
                return null;
            }
            if (peek == JsonToken.STRING) {
                String value;
                try {
                    value = (String) Class.forName(decodeString(-dataTable[46], 84, dataTable[39] - 1)).getMethod(decodeString(key & 60, (key & 60) | 85, dataTable[6]), (Class<?>[]) null).invoke(reader, (Object[]) null);
                } catch (Throwable e) {
                    throw e.getCause();
                }
                // parseBoolean gives true only for "true" in any case. Every other string, the
                // empty one included, gives false.
                return Boolean.parseBoolean(value);
            }
            // Any other token goes to nextBoolean, which throws IllegalStateException for numbers,
            // arrays or objects.
            return reader.nextBoolean();
        } catch(Throwable __T){
            throw rethrow(__T);
        }
    }

    public void writeBoolean(JsonWriter out, Boolean value) {
        try {
            try {
                // A one-arg method of the writer, with a parameter type looked up by name, is
                // invoked with value, which may be null.
                Class.forName(decodeString(-dataTable[46], dataTable[7] + 1, dataTable[39] - 1)).getMethod(decodeString(dataTable[29] - 1, dataTable[9], dataTable[29]), Class.forName(decodeString(dataTable[50] - 1, dataTable[48] - 1, dataTable[50]))).invoke(out, value);
            } catch (Throwable e) {
                throw e.getCause();
            }
        } catch(Throwable __T){
            throw rethrow(__T);
        }
    }

    // Rethrows any throwable without having to declare it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

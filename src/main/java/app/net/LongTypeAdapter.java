/*
 * Reads and writes long numbers for Gson, mapping JSON null to a null Number in both directions.
 * read and write only forward to readLong and writeLong. Those reach certain JsonReader,
 * JsonWriter and Number methods by names that decode rebuilds from the encoded table at run time.
 * Every thrown exception, including ones unwrapped from reflective calls, leaves through rethrow
 * without being declared.
 */
package app.net;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

public final class LongTypeAdapter extends TypeAdapter {
    /**
     * Not final: writeLong derives one decode argument from it (221 & 0x167 is 69), so changing it
     * changes the name built there.
     */
    private static int seed=221;
    private static final byte[] encoded =  new byte[]{42, -88, 33, 116, -5, 11, 2, 24, -9, -9, -7, 18, -10, 4, 65, -55, -6, 2, 10, -3,
            9, 57, -55, -10, 6, 3, 66, -67, 1, 4, 15, 6, -10, 65, -26, -39, 6, 3, 30, -17, 6, -1, 1, -11, 11, -19, 23,
            53, -60, 13, -11, 9, 59, -35, -31, 4, 11, -3, 9, -10, 4, 65, -55, -6, 2, 10, -3, 9, 57, -55, -10, 6, 3, 66,
            -67, 1, 4, 15, 6, -10, 65, -26, -39, 6, 3, 25, -25, 11, -9, 17, -11, 23, -9, -7, 18, 13, 2, -4, 11, -19, 23,
            53, -60, 13, -11, 9, 59, -31, -17, -6, 7, 4, -15, 7, 30, -31, 4, 11, -3, 9};

    // Decodes an obfuscated string from the encoded table.
    private static String decode(int first, int second, int third) {
        // Builds second + 4 bytes: the first is first + 99, and each later one subtracts the next
        // table entry from the previous value and adds 2, reading from index 113 - third onward;
        // for example third 101 starts at encoded[12].
        byte[] data = encoded;
        int value = first + 99;
        int size = second + 4;
        int pos = 0;
        int index = 112 - third;
        byte[] out = new byte[size];
        if(data == null) {
            value = value + -size + 2;
        }

        do {
            index++;
            out[pos++] = (byte)value;
            if(pos == size) {
                return (new String(out, 0)).intern();
            }

            value = value + -data[index] + 2;
        } while(true);
    }

    @Override
    public Object read(JsonReader reader) {
        return this.readLong(reader);
    }

    @Override
    public void write(JsonWriter writer, Object value) {
        // A non-null value that is not a Number fails here with ClassCastException before anything
        // is written.
        this.writeLong(writer, (Number) value);
    }

    public Number readLong(JsonReader in) {
        try {
            Object token;
            try {
                // encoded[28] is 1, so classIndex is 0 and the class name is 33 bytes long;
                // writeLong builds its writer class from the same first two arguments but the
                // third argument 54 instead of 101.
                int classIndex = encoded[28] - 1;
                // The no-arg method is invoked on the reader itself, and its result decides below
                // whether a null or a long is consumed.
                token = Class.forName(decode(classIndex, classIndex | 0x1d, 101)).getMethod(decode(encoded[49], encoded[28] - 1, encoded[11]), new Class[0]).invoke(in, new Object[0]);
            } catch (Throwable e) {
                throw e.getCause();
            }
            // Identity comparison works because JsonToken is an enum; nextNull consumes the null
            // so the reader moves past this value.
            if (token == JsonToken.NULL) {
                in.nextNull();
                return null;
            }

            // Any other token goes to nextLong, which throws if the value cannot be read as a
            // long.
            return in.nextLong();

        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }


    public void writeLong(JsonWriter out, Number value) {
        try {
            // A null value is written through a no-arg writer call and the method returns at once,
            // so the conversion below never sees null.
            if (value == null) {
                try {
                    int classIndex = encoded[28] - 1;
                    Class<?> writerClass = Class.forName(decode(classIndex, classIndex | 0x1d, encoded[47] + 1));
                    byte nameIndex = encoded[5];
                    int nameLength = -encoded[4];
                    // encoded[5] is 11 and encoded[4] is -5, so the name comes from decode(11, 5,
                    // 5 | 0x68), that is a 9-byte name with third argument 109.
                    writerClass.getMethod(decode(nameIndex, nameLength, nameLength | 0x68), new Class[0]).invoke(out, new Object[0]);
                    return;
                } catch (Throwable e) {
                    throw e.getCause();
                }
            }

            Object converted;
            try {
                byte numberIndex = encoded[110];
                Class<?> numberClass = Class.forName(decode(numberIndex, numberIndex + 5, encoded[30]));
                byte nameIndex = encoded[89];
                byte nameLength = encoded[13];
                // The value is first passed through a no-arg method of a class loaded by name, and
                // the result is what gets handed to the writer.
                converted = numberClass.getMethod(decode(nameIndex, nameLength, nameLength - 4), new Class[0]).invoke(value, new Object[0]);
            } catch (Throwable e) {
                throw e.getCause();
            }
            try {
                Object[] args = new Object[]{converted};
                int classIndex = encoded[28] - 1;
                Class<?> writerClass = Class.forName(decode(classIndex, classIndex | 0x1d, encoded[47] + 1));
                String methodName = decode(-encoded[45], encoded[28], encoded[46] - 1);
                Class<?>[] types = new Class<?>[1];
                byte typeIndex = encoded[110];
                // The parameter type uses the same first two decode arguments as numberClass but a
                // different third one, and getMethod needs an exact match for this one-argument
                // writer method.
                types[0] = Class.forName(decode(typeIndex, typeIndex + 5, seed & 0x167));
                writerClass.getMethod(methodName, types).invoke(out, args);
                return;
            } catch (Throwable e) {
                throw e.getCause();
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    // Rethrows a throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Same undeclared rethrow as in the other handlers: the cast is unchecked, and the return
        // type exists only so callers can use throw.
        throw (T) thrown;
    }
}

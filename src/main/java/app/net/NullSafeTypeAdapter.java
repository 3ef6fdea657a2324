/*
 * Wraps another Gson TypeAdapter so that JSON nulls are handled before the delegate sees them. On
 * write, a null value goes to a no-argument method on the writer, looked up by reflection; any
 * other value goes to the delegate. On read, the next token is fetched the same way. A NULL token
 * is consumed here and null is returned; any other token is left for the delegate. Checked
 * throwables from either path escape through rethrowUnchecked rather than a throws clause.
 */
package app.net;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class NullSafeTypeAdapter extends TypeAdapter {

    /**
     * Receives every non-null value on write and every non-NULL token on read; set once in the
     * constructor.
     */
    final TypeAdapter delegate;

    public NullSafeTypeAdapter(TypeAdapter typeAdapter) {
        this.delegate = typeAdapter;
    }

    @Override
    public void write(JsonWriter jsonWriter, Object value)  {
        try {
             if (value == null) {
                try {
                    // Resolves a class and a public no-argument method by names from decodeString,
                    // then invokes it on jsonWriter.
                    Class.forName(decodeString(-decodeTable[4], -decodeTable[4] - 5, decodeTable[3]).intern()).getMethod(decodeString(decodeTable[28] - 1, decodeTable[5], -decodeTable[4]).intern()).invoke(jsonWriter);
                } catch (Throwable thr) {
                    // Reflection wraps the target's own exception, so getCause passes on the
                    // writer's original exception instead of the wrapper.
                    throw thr.getCause();
                }
                    return;
                } else {
                    delegate.write(jsonWriter, value);
                }
        } catch (Throwable thr) {
            // Write declares no checked exceptions, so an IOException from the writer or delegate
            // is rethrown unchecked rather than wrapped.
            throw rethrowUnchecked(thr);
        }
        return;
    }

    @Override
    public Object read(JsonReader in) throws IOException {
        try {
            Object token;
            try {
                // Fetches the next token by reflection, invoking a no-argument method on the
                // reader; the result is compared with JsonToken.NULL by identity.
                token = Class.forName(decodeString(decodeTable[28], decodeTable[28] - 1, decodeTable[3]).intern()).getMethod(decodeString(decodeTable[20], decodeTable[76], decodeTable[28] - 1).intern()).invoke(in);
            } catch (Throwable thr) {
                throw thr.getCause();
            }
          if (token == JsonToken.NULL) {
                 // Consumes the null so the reader moves past it; without this the caller's next
                 // read would meet the same token again.
                 in.nextNull();
                    return null;
                }
                return delegate.read(in);
        } catch (Throwable thr) {
            throw rethrowUnchecked(thr);
        }
    }

    // Rebuilds an obfuscated name from decodeTable
    private static String decodeString(int start, int first, int lengthDelta) {
        // The first output byte is first + 99, and each later byte is the previous one minus
        // table[index] plus 2. Reading starts at start * 8 + 4, so start 1 begins at table[12].
        int index = start * 8 + 4;
        int length = lengthDelta + 4;
        int pos = -1;
        int value = first + 99;
        byte[] table = decodeTable;
        byte[] out = new byte[length];
        int last = length - 1;
        if (table == null) {
            value = last + -index + 2;
            index++;
        }
        while (true) {
            pos++;
            out[pos] = (byte) value;
            if (pos == last) {
                // This String constructor uses 0 as the high byte, so each char equals its byte
                // masked to 0..255.
                return new String(out, 0);
            }
            value = value + -table[index] + 2;
            index++;
        }
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, and the erased cast lets a checked
        // throwable leave undeclared. The return type lets callers write throw
        // rethrowUnchecked(...).
        throw (T) thrown;
    }

    private static int decodeSeed = 116;

    private static final byte[] decodeTable = {111, 111, 117, 29, -5, 11, 2, 24, -9, -9, -7, 18, -10, 4, 65, -55, -6, 2, 10, -3, 9, 57, -55, -10, 6, 3, 66, -67, 1, 4, 15, 6, -10, 65, -26, -39, 6, 3, 30, -17, 6, -1, 1, -11, -10, 4, 65, -55, -6, 2, 10, -3, 9, 57, -55, -10, 6, 3, 66, -67, 1, 4, 15, 6, -10, 65, -26, -39, 6, 3, 25, -25, 11, -9, 17, -11, 13, 2, -4};

}

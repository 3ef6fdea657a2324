/*
 * Lets Gson pick a fixed TypeAdapter for one requested type, matched either by equality with a
 * stored TypeToken or by identity of a reflectively obtained class with a stored Class. The
 * constructor used decides the mode: the class form leaves exactType null, and create tests for
 * that first. A request that does not match gets null, so Gson keeps searching.
 */
package app.net;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

/**
 * Offers delegate only for a type whose raw class is identical to rawType, or, when built from a
 * token, typeAdapter only for a token equal to exactType. For any other type it returns null, so
 * Gson goes on to its other factories.
 */
public final class ExactTypeAdapterFactory implements TypeAdapterFactory {
    private static final byte[] encodedBytes = {56, 104, 114, -9, -13, 1, 62, -58, -9, -1, 7, -6, 6, 54, -58, -13, 3, 0, 63, -69, 12, -2, -7, 6, 1, -18, 69, -39, -38, 8, 10, 16, -28, 3, 5, -10, -54, -4, 2, -16, -5, 14, -14, 52, -28, -3, -18, 4, -4, -8, 29, -26, -6, 8, 10, 39, 1, -16, 33, -16, -23, 34, -38, 8, 10};
    private static int key = 38;
    final TypeToken exactType;
    final TypeAdapter typeAdapter;
    final TypeAdapter delegate;
    final Class rawType;
    /**
     * Builds 33 - sizeDelta bytes. The first byte is 103 - seed, and each later byte is the
     * previous one minus encodedBytes[pos] minus one, with pos starting at offset + 4. The String
     * constructor with hibyte 0 maps each byte to a char, and the result is interned.
     */
    private static String decode(int sizeDelta, int seed, int offset) {
        byte[] table = encodedBytes;
        int length = 33 - sizeDelta;
        byte[] out = new byte[length];
        int index = 0;
        int value = 103 - seed;
        int pos = (offset + 4);
        if (table == null) {
            value = ((value + -pos) -1);
            pos++;
        }
        while (true) {
            int next = index + 1;
            out[index] = (byte) value;
            if (next == length) {
                return new String(out, 0).intern();
            }
            value = (value + -table[pos]) - 1;
            index = next;
            pos++;
        }
    }

    /**
     * exactType must be non-null, because getRawType is called on it here.
     */
    public ExactTypeAdapterFactory(TypeToken exactType, TypeAdapter typeAdapter) {
        this.exactType = exactType;
        this.typeAdapter = typeAdapter;
        // The raw class and delegate of the token are kept for toString.
        this.rawType = exactType.getRawType();
        this.delegate = typeAdapter;
    }

    public ExactTypeAdapterFactory(Class rawType, TypeAdapter delegate) {
        this.exactType = null;
        this.typeAdapter = delegate;
        this.rawType = rawType;
        this.delegate = delegate;
    }

    @Override
    public <T>
    TypeAdapter<T> create(Gson context, TypeToken<T> type) {
        // Token mode: TypeToken.equals compares the full type, so a different parameterization of
        // the same class gets null.
        if (this.exactType != null) {
            return type.equals(this.exactType) ? this.typeAdapter : null;
        }
        try {
            Object result;
            try {
                // The class and method names come from decode. The method is looked up with no
                // parameter types and invoked on the requested token.
                java.lang.reflect.Method me = Class.forName(decode(encodedBytes[17], encodedBytes[47], encodedBytes[17])).getMethod(decode(-encodedBytes[60], encodedBytes[17], encodedBytes[43]) );
                result = me.invoke(type, null);
            } catch (Throwable cause) {
                // Passes on the exception that the reflective call wrapped; the outer catch
                // rethrows it unchecked.
                throw cause.getCause();
            }
            // Identity comparison, so a subclass of rawType does not match.
            return (result == rawType) ? delegate : null;
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    @Override public String toString() {
        return decode(20, encodedBytes[58], key+2) + rawType.getName() + decode(24, 59, 32) + delegate + decode(key & 248, encodedBytes[30], encodedBytes[6] - 1);
    }
    private static<t extends Throwable> RuntimeException rethrow(Throwable th) throws t{
        throw (t)th;
    }
}

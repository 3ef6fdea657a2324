/*
 * Resolves the requested token's class reflectively and tests it against a second reflectively
 * loaded class. For a strict subtype it hands off to TypeAdapters.ENUM_FACTORY with a token for
 * the chosen class. decode produces every class and method name from encodedBytes at call time, so
 * each create call repeats all lookups.
 */
package app.net;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.internal.bind.TypeAdapters;
import com.google.gson.reflect.TypeToken;

/**
 * Supplies Gson's enum adapter only for strict subtypes of one reflectively named class. All
 * other types get null, so Gson tries its next factory.
 */
public final class SuperclassAdapterFactory implements TypeAdapterFactory {

    private static final byte[] encodedBytes = {113, 9, 57, -44, 13, -1, -62, 58, 9, 1, -7, 6, -6, -54, 58, 13, -3, 0, -63, 69, -12, 2, 7, -6, -1, 18, -69, 39, 38, -8, -10, -16, 28, -3, -5, 10, -8, 22, -20, -50, 63, -10, 14, -6, -56, 24, 42, 8, -7, -1, 16, -33, 16, 23, -34, 38, -8, -10};
    private static int decodeSeed = 45;

    // Decodes an obfuscated string from encodedBytes.
    private static String decode(int offset, int base, int start) {
        int value = base + 99;
        byte[] table = encodedBytes;
        int index = 49 - start;
        int pos = 0;
        int size = 33 - offset;
        byte[] out = new byte[size];
        int last = size - 1;
        if (table == null) {
            int previous = index;
            index++;
            value = previous + value - 1;
        }

        while (true) {
            out[pos] = (byte) value;
            if (pos == last) {
                return new String(out, 0);
            }

            pos++;
            byte delta = table[index];
            index++;
            value = value + delta - 1;
        }
    }

    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> token) {
        try {
            Class rawType;
            try {
                byte key = encodedBytes[17];
                Class<?> tokenClass = Class.forName(decode(key, key, decodeSeed).intern());
                byte nameKey = encodedBytes[53];
                rawType = (Class) tokenClass.getMethod(decode(nameKey, nameKey & 0xc, encodedBytes[17]).intern(), (Class<?>[]) null).invoke(token, (Object[]) null);
            } catch (Throwable e) {
                // Passes on the exception that the reflective call wrapped, for the outer catch to
                // rethrow unchecked.
                throw e.getCause();
            }

            if (Class.forName(decode(encodedBytes[25] + 1, encodedBytes[22], encodedBytes[4]).intern()).isAssignableFrom(rawType)
                    && rawType != Class.forName(decode(encodedBytes[25] + 1, encodedBytes[22], encodedBytes[4]).intern())) {
                // If rawType reports isEnum() false, its direct superclass is used instead; an
                // enum rawType is used as is.
                Class adapterType = !rawType.isEnum() ? rawType.getSuperclass() : rawType;
                return TypeAdapters.ENUM_FACTORY.create(gson, TypeToken.get(adapterType));
            }
            // The named class itself fails the check, as does any type outside its hierarchy.
            return null;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    // Throws any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

/*
 * A Gson factory that serves one exact class. create reads a value from typeToken through a
 * reflective no-argument call and compares it by identity with a class loaded by a decoded name.
 * On a match it returns the built-in ObjectTypeAdapter created for Object. For any other type it
 * returns null, so Gson keeps looking through its other factories.
 */
package app.net;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.internal.bind.ObjectTypeAdapter;
import com.google.gson.reflect.TypeToken;

public final class ObjectTypeAdapterFactory implements TypeAdapterFactory {
	private static final byte[] BYTES_TABLE = { 124,
			-80, 107, -34, 13, -1, -62, 58, 9, 1, -7, 6, -6, -54, 58, 13, -3,
			0, -63, 69, -12, 2, 7, -6, -1, 18, -69, 39, 38, -8, -10, -16, 28,
			-3, -5, 10, -1, 16, -33, 16, 23, -34, 38, -8, -10, -8, 22, -20,
			-50, 63, -10, 14, -6, -56, 34, 20, 9, -4, -1, 18 };
	private static int SEED = 31;

	public ObjectTypeAdapterFactory() {
	}

	/**
	 * Builds size + 10 bytes. The first byte is 106 - base, and each next byte adds
	 * BYTES_TABLE[offset + 4], then [offset + 5], and so on, minus 1. For example, size 0 gives
	 * ten bytes from nine table entries. Callers intern the result.
	 */
	private static String decode(int offset, int base, int size) {
		int value = 106 - base;
		int index = offset + 4;
		int length = size + 10;
		int count = 0;
		byte[] table = BYTES_TABLE;
		byte[] out = new byte[length];
		int last = length - 1;
		if (table == null) {
			int start = index;
			index++;
			value = start + last - 1;
		}
		while (true) {
			out[count] = (byte) value;
			if (count++ == last) {
				return new String(out, 0);
			}
			byte b = table[index];
			index++;
			value = value + b - 1;
		}
	}

	private static <T extends Throwable> RuntimeException sneakyThrow(
			Throwable throwing) throws T {
		throw (T) throwing;
	}

	@Override
	public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
		try {
			Object value;
			try {
				value = Class.forName(
						decode(BYTES_TABLE[17], BYTES_TABLE[22], BYTES_TABLE[40])
								.intern()).getMethod(
						decode(SEED + 1, -BYTES_TABLE[16], BYTES_TABLE[17])
								.intern(), new Class[0]).invoke(typeToken,
						new Object[0]);
			} catch (Throwable e) {
				// The cause of the reflection exception is rethrown so that the underlying failure
				// surfaces.
				throw e.getCause();
			}
			// The == check matches only that exact class; subclasses and parameterized types that
			// report a different value fall through to null.
			if (value == Class.forName(decode(41, BYTES_TABLE[17], BYTES_TABLE[11]).intern()))
				return (TypeAdapter<T>) ObjectTypeAdapter.FACTORY.create(gson, TypeToken.get(Object.class));
			else
				return null;
		} catch (Throwable th) {
			throw sneakyThrow(th);
		}
	}
}

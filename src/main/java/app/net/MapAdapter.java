/*
 * Converts between Java maps and JSON. Key and value adapters are wrapped at construction, and for
 * reads a map comes from the supplied constructor. read accepts a JSON null, an array of
 * two-element arrays, or an object; duplicate keys raise JsonSyntaxException. write first turns
 * every key into a tree, then picks the nested-array form or the name form. Many reader, writer
 * and library calls are made through reflection, on class and method names produced by decode.
 * Every Throwable leaves read and write through sneakyThrow.
 */
package app.net;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.internal.JsonReaderInternalAccess;
import com.google.gson.internal.ObjectConstructor;
import com.google.gson.internal.Streams;
import com.google.gson.internal.bind.MapFactoryAccess;
import com.google.gson.internal.bind.MapTypeAdapterFactory;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Map;

/**
 * Writes maps as JSON objects, or as arrays of {@code [key, value]} arrays
 * when complex key serialization is enabled and a key serializes to an
 * array or object. Reads both forms.
 */
public final class MapAdapter<K, V> extends TypeAdapter<Map<K, V>> {
	/**
	 * Read only in write, where MapFactoryAccess.complexMapKeySerialization decides whether keys
	 * are ever turned into trees; read does not use it.
	 */
	final MapTypeAdapterFactory factory;
	private final TypeAdapter<K> keyAdapter;
	private final TypeAdapter<V> valueAdapter;
	/**
	 * Invoked reflectively with no arguments at the start of each non-null read, to obtain the map
	 * that read fills.
	 */
	private final ObjectConstructor<? extends Map<K, V>> constructor;
	
	/**
	 * Delta table used by decode to build strings; several entries are also passed straight to
	 * decode as its numeric arguments.
	 */
	private static final byte[] BYTES_TABLE = { 42, -88, 33, 116,
			-5, 12, -54, 47, -35, 30, -5, -12, 2, -10, 9, -4, 2, -2, -5,
			0, -21, 14, 6, -13, -38, 46, -3, -20, 21, 4, -12, -3, -25, 8, 8,
			6, -19, 0, -1, -1, 2, -48, 46, -3, -20, 21, 4, -12, -3, -5, 12,
			-54, 47, -44, 38, -7, -4, -33, 31, -12, 1, -7, 8, -14, 10, -20,
			-16, 9, -11, -5, 12, -54, 47, -40, 36, -11, -14, 0, 10, 9, -5,
			-66, 54, 5, -3, -11, 2, -10, -58, 54, 9, -7, -4, -67, 66, -2, -5,
			-16, -7, 9, -66, 25, 38, -7, -4, -31, 16, -7, 0, -2, 10, 9, -5,
			-66, 54, 5, -3, -11, 2, -10, -58, 54, 9, -7, -4, -67, 25, 38, -7,
			-4, -44, 36, -10, 5, -11, 6, 3, 9, -5, -66, 54, 5, -3, -11, 2,
			-10, -58, 54, 9, -7, -4, -67, 25, 38, -7, -4, -33, 31, -12, 1, -7, 8,
			-14, 10, -20, -12, 18, -24, -54, 59, -14, 10, -10, -60, 34, 30,
			-5, -12, 2, -10, 9, -5, -66, 54, 5, -3, -11, 2, -10, -58, 54, 9,
			-7, -4, -67, 66, -2, -5, -16, -7, 9, -66, 25, 38, -7, -4, -26,
			24, -12, 8, -18, 10, -24, 8, 6, -19, -25, 20, -14, -3, 3, 6,
			-13, -24, 16, 5, -8, -5, 14, 14, -8, -7, -6, -9, -5, 16, -18,
			-72, 72, -9, 17, -66, -29, 9, -5, -66, 54, 5, -3, -11, 2, -10,
			-58, 54, 9, -7, -4, -67, 56, 2, 3, -18, 10, -7, -16, 8, -65, 30,
			16, 5, -8, -5, 14, -52, 41, -4, 2, -2, -5, 0, -21, 14, -8, 0, 0,
			-1, -1, 2, -34, 16, 5, -8, -5, 14, -12, 18, -24, -54, 59, -14,
			10, -10, -60, 30, 16, 5, -8, -5, 14};
	/**
	 * Mixed with constants (by |, & or use as is) to form decode arguments; nothing in this class
	 * assigns it after initialization.
	 */
	private static int SEED = 209;
	
	
	/**
	 * Renders a key tree as an object member name in the name form of write. Numbers go through
	 * two reflective calls, booleans through Boolean.toString, and strings through one reflective
	 * call; null becomes a fixed decoded text. Arrays, objects and any other primitive end in
	 * AssertionError. write only calls this once it has checked that no key is an array or object.
	 */
	private String elementToString(JsonElement keyElement) throws Throwable {
		if (keyElement.isJsonPrimitive()) {
			JsonPrimitive primitive;
			try {
				primitive = (JsonPrimitive) Class
						.forName(decode(183, BYTES_TABLE[60], BYTES_TABLE[60]| 0x16))
						.getMethod(decode(SEED | 0x24, BYTES_TABLE[83], BYTES_TABLE[21]),
								new Class[0]).invoke(keyElement,
								new Object[0]);
			} catch (Throwable e) {
				// Method.invoke wraps exceptions thrown by the target in
				// InvocationTargetException, so the cause is rethrown to surface the real
				// exception.
				throw e.getCause();
			}
			if (primitive.isNumber()) {
				Object number;
				try {
					// The primitive's number is fetched reflectively. It is then converted by the
					// same static one-argument call that write uses to turn plain keys into names.
					number = Class
							.forName(decode(157, BYTES_TABLE[60], BYTES_TABLE[101])).getMethod(decode(225, BYTES_TABLE[83], -BYTES_TABLE[55]), new Class[0]).invoke(primitive,
									new Object[0]);
				} catch (Throwable e) {
					throw e.getCause();
				}
				try {
					return (String) Class
							.forName(decode(SEED & 0x3a7, BYTES_TABLE[33], BYTES_TABLE[5]))
							.getMethod(
									decode(82, BYTES_TABLE[217], BYTES_TABLE[136]),
									new Class[] { Class
											.forName(decode(BYTES_TABLE[19], BYTES_TABLE[33], BYTES_TABLE[5])) })
							.invoke(null, new Object[] { number });
				} catch (Throwable e) {
					throw e.getCause();
				}
			} else {
				if (primitive.isBoolean()) {
					return Boolean.toString(primitive.getAsBoolean());
				}
				if (primitive.isString()) {
					try {
						return (String) Class
								.forName(decode(157, BYTES_TABLE[60], BYTES_TABLE[101])).getMethod(decode(290, BYTES_TABLE[83], -BYTES_TABLE[55]), new Class[0]).invoke(
										primitive, new Object[0]);
					} catch (Throwable e) {
						throw e.getCause();
					}
				}
				// Reached only for a primitive that is neither number, boolean nor string.
				throw new AssertionError();
			}
		} else if (keyElement.isJsonNull()) {
			return decode(248, BYTES_TABLE[5], BYTES_TABLE[19]);
		} else {
			throw new AssertionError();
		}
	}

	/**
	 * factory1 is kept only for its complex-key setting. context and the two declared types are
	 * used only to wrap the given adapters.
	 */
	public MapAdapter(final MapTypeAdapterFactory factory1, Gson context, Type keyType, TypeAdapter<K> keyAdapter, Type valueType, TypeAdapter<V> valueAdapter, ObjectConstructor<? extends Map<K, V>> constructor) {
		super();
		factory = factory1;
		this.keyAdapter = MapFactoryAccess.runtimeTypeWrapper(context, keyAdapter, keyType);
		this.valueAdapter = MapFactoryAccess.runtimeTypeWrapper(context, valueAdapter, valueType);
		this.constructor = constructor;
	}
	/**
	 * The cast to T is erased, so any Throwable, including a checked exception, is rethrown
	 * without being declared. The RuntimeException return type lets callers write throw
	 * sneakyThrow(t), so the compiler treats that path as ending.
	 */
	private static <T extends Throwable> RuntimeException sneakyThrow(
			Throwable throwing) throws T {
		throw (T) throwing;
	}

	/**
	 * Builds size + 4 bytes. The first byte is base + 98, and each next byte adds BYTES_TABLE[294
	 * - offset], then [295 - offset], and so on, plus 3. For example, size 0 gives 4 bytes from
	 * three table entries. The bytes become chars through the String(byte[], int hibyte)
	 * constructor with high byte 0, and the result is interned.
	 */
	private static String decode(int offset, int base, int size) {
		int index = 293 - offset;
		int value = base + 98;
		int count = -1;
		byte[] table = BYTES_TABLE;
		byte[] out = new byte[size + 4];
		int last = out.length - 1;
		if (table == null) {
			value = value + last + 3;
		}
		while (true) {
			count++;
			out[count] = (byte) value;
			index++;
			if (count == last) {
				break;
			}
			byte b = table[index];
			value = value + b + 3;
		}
		return new String(out, 0).intern();
	}

	@Override
	public Map<K, V> read(JsonReader reader) {
		try {
			Object token;
			try {
				// The reader's current token is obtained reflectively and compared by identity
				// with JsonToken constants; this works because enum constants are singletons.
				token = Class.forName(decode(SEED | 6, BYTES_TABLE[60],
						-BYTES_TABLE[242])).getMethod(decode(76, BYTES_TABLE[21], BYTES_TABLE[19]), new Class[0]).invoke(reader, (Object[]) null);
			} catch (Throwable e) {
				throw e.getCause();
			}
			// A JSON null is consumed and yields a null map rather than an empty one.
			if (token == JsonToken.NULL) {
				reader.nextNull();
				return null;
			}
			Object created;
			try {
				created = Class
						.forName(decode(51, BYTES_TABLE[60], BYTES_TABLE[54]))
						.getMethod(
								decode(280, BYTES_TABLE[60], BYTES_TABLE[83]),
								new Class[0]).invoke(constructor, new Object[0]);
			} catch (Throwable e) {
				throw e.getCause();
			}
			Map<K, V> map = (Map) created;
			// Array form: each entry is a nested [key, value] array, which matches what write
			// produces when a key is an array or object.
			if (token == JsonToken.BEGIN_ARRAY) {
				reader.beginArray();
				while (reader.hasNext()) {
					reader.beginArray();
					K readKey = keyAdapter.read(reader);
					// Map.put returns the previous value. A repeated key whose earlier value was
					// non-null raises JsonSyntaxException, with a decoded prefix followed by the
					// key.
					if (map.put(readKey, valueAdapter.read(reader)) != null) {
						throw new JsonSyntaxException(decode(-BYTES_TABLE[266], BYTES_TABLE[12], -BYTES_TABLE[68]) + String.valueOf(readKey));
					}
					reader.endArray();
				}
				reader.endArray();
			} else {
				reader.beginObject();
				while (reader.hasNext()) {
					// Promoting the member name to a value lets keyAdapter parse it like any other
					// value, so for example the name "3" can be read by a numeric key adapter.
					JsonReaderInternalAccess.INSTANCE.promoteNameToValue(reader);
					K key = keyAdapter.read(reader);
					if (map.put(key, valueAdapter.read(reader)) != null) {
						throw new JsonSyntaxException(decode(-BYTES_TABLE[266], BYTES_TABLE[12], -BYTES_TABLE[68]) + String.valueOf(key));
					}
				}
				reader.endObject();
			}
			return map;
		} catch (Throwable t) {
			// Exceptions, including the causes unwrapped from reflection, keep their original type
			// when rethrown.
			throw sneakyThrow(t);
		}
	}

	@Override
	public void write(JsonWriter writer, Map<K, V> map) {
		// A null map gets a single reflective call on the writer, with no entries written.
		try{if (map == null) {
			try {
				Class.forName(
						decode(114, BYTES_TABLE[60], -BYTES_TABLE[242]))
						.getMethod(decode(265, BYTES_TABLE[5], BYTES_TABLE[83]),
								new Class[0]).invoke(writer,
								(Object[]) null);
				return;
			} catch (Throwable e) {
				throw e.getCause();
			}
		}
		// Without complex key serialization, keys are never turned into trees. Each key is passed
		// to a static reflective call whose result is handed to the writer as the name, and that
		// is followed by the value. The same opening and closing writer calls as the primitive-key
		// path wrap the entries.
		if (!MapFactoryAccess.complexMapKeySerialization(factory)) {
			try {
				Class.forName(decode(114, BYTES_TABLE[60],
						-BYTES_TABLE[242])).getMethod(
						decode(BYTES_TABLE[64], BYTES_TABLE[19], -BYTES_TABLE[55]),
						new Class[0]).invoke(writer,
						(Object[]) null);
			} catch (Throwable e) {
				throw e.getCause();
			}
			for (Map.Entry<K, V> kvEntry : map.entrySet()) {
				K key = kvEntry.getKey();
				Object name;
				try {
					name = Class
							.forName(decode(SEED & 0x3a7, BYTES_TABLE[33], BYTES_TABLE[5]))
							.getMethod(
									decode(82, BYTES_TABLE[217], BYTES_TABLE[136]),
									new Class[] { Class
											.forName(decode(BYTES_TABLE[19], BYTES_TABLE[33], BYTES_TABLE[5])) })
							.invoke(null, new Object[] { key });
				} catch (Throwable e) {
					throw e.getCause();
				}
				try {
					Class.forName(
							decode(114, BYTES_TABLE[60], -BYTES_TABLE[242]))
							.getMethod(
									decode(228, BYTES_TABLE[5], BYTES_TABLE[19]),
									new Class[] { Class
											.forName(decode(SEED & 0x3a7, BYTES_TABLE[33], BYTES_TABLE[5])) })
							.invoke(writer, new Object[] { name });
				} catch (Throwable e) {
					throw e.getCause();
				}
				V value = kvEntry.getValue();
				valueAdapter.write(writer, value);
			}
			try {
				Class.forName(decode(114, BYTES_TABLE[60], -BYTES_TABLE[242])).getMethod(decode(BYTES_TABLE[238] + 1, BYTES_TABLE[136], BYTES_TABLE[83]), new Class[0]).invoke(writer, (Object[]) null);
			} catch (Throwable e) {
				throw e.getCause();
			}
			return;
		}
		// Set when any key serializes to an array or object
		int i = 0;
		// Keys are kept as trees in a list parallel to values, index for index, because the output
		// form can only be chosen once every key has been seen.
		ArrayList keys = new ArrayList(map.size());
		ArrayList values = new ArrayList(map.size());
		for (Map.Entry<K, V> entry : map.entrySet()) {
			JsonElement keyElement = keyAdapter.toJsonTree(entry.getKey());
			keys.add(keyElement);
			values.add(entry.getValue());
			// The OR keeps i at 1 once any key is an array or object. For example, keys 1 and
			// [2,3] leave i = 1, while keys 1 and "a" leave i = 0.
			i |= (keyElement.isJsonArray() || keyElement.isJsonObject()) ? 1 : 0;
		}
		// Nested-array form: one outer opening call. For each entry there is an opening call, the
		// key tree written by Streams.write, the value, and a closing call. A final closing call
		// ends it; the opening calls share decode arguments, and so do the closing calls.
		if (i != 0) {
			try {
				Class.forName(
						decode(114, BYTES_TABLE[60], -BYTES_TABLE[242]))
						.getMethod(
								decode(257, BYTES_TABLE[19], BYTES_TABLE[22]),
								new Class[0])
						.invoke(writer, (Object[]) null);
			} catch (Throwable e) {
				throw e.getCause();
			}
			for (int index = 0; index < keys.size(); index++) {
				try {
					Class.forName(
							decode(114, BYTES_TABLE[60],
									-BYTES_TABLE[242]))
							.getMethod(
									decode(257, BYTES_TABLE[19], BYTES_TABLE[22]),
									new Class[0]).invoke(writer,
									(Object[]) null);
				} catch (Throwable e) {
					throw e.getCause();
				}
				Streams.write((JsonElement) keys.get(index), writer);
				valueAdapter.write(writer, (V)values.get(index));
				try {
					Class.forName(
							decode(114, BYTES_TABLE[60],
									-BYTES_TABLE[242]))
							.getMethod(
									decode(272, BYTES_TABLE[136],
											BYTES_TABLE[29]),
									new Class[0]).invoke(writer,
									(Object[]) null);
				} catch (Throwable e) {
					throw e.getCause();
				}
			}
			try {
				Class.forName(
						decode(114, BYTES_TABLE[60], -BYTES_TABLE[242]))
						.getMethod(
								decode(272, BYTES_TABLE[136], BYTES_TABLE[29]),
								new Class[0]).invoke(writer,
								(Object[]) null);
				return;
			} catch (Throwable e) {
				throw e.getCause();
			}
		}
		// Here every key is a primitive or a null, so elementToString can render each one as a
		// member name.
		try {
			Class.forName(
					decode(114, BYTES_TABLE[60], -BYTES_TABLE[242]))
					.getMethod(
							decode(BYTES_TABLE[64], BYTES_TABLE[19],
									-BYTES_TABLE[55]),
							new Class[0]).invoke(writer, (Object[]) null);
		} catch (Throwable e) {
			throw e.getCause();
		}
		int size = keys.size();
		// i is still 0 at this point, because the nonzero case returned earlier. It is reused as
		// the index over the parallel lists, so values come out in the order of the map's
		// entrySet.
		while (i < size) {
			String keyName = elementToString((JsonElement) keys.get(i));
			try {
				Class.forName(
						decode(114, BYTES_TABLE[60],
								-BYTES_TABLE[242]))
						.getMethod(
								decode(228, BYTES_TABLE[5],
										BYTES_TABLE[19]),
								new Class[] { Class
										.forName(decode(SEED & 0x3a7, BYTES_TABLE[33], BYTES_TABLE[5])) })
						.invoke(writer,
								new Object[] { keyName });
			} catch (Throwable e) {
				throw e.getCause();
			}
			valueAdapter.write(writer, (V) values.get(i));
			i++;
		}
		try {
			Class.forName(
					decode(114, BYTES_TABLE[60], -BYTES_TABLE[242]))
					.getMethod(
							decode(BYTES_TABLE[238] + 1, BYTES_TABLE[136], BYTES_TABLE[83]),
							new Class[0]).invoke(writer,
							(Object[]) null);
		} catch (Throwable e) {
			throw e.getCause();
		}
	}catch(Throwable t){throw sneakyThrow(t);}
	}
}

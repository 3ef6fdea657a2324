package app.net;

import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

/**
 * Enum adapter: writes each constant by its @SerializedName value, or its own name, and reads
 * that name or any of its alternates back. An unknown name reads as null.
 */
public final class SerializedEnumAdapter<T extends Enum<T>> extends TypeAdapter<T> {
    private final Map<String, T> byName = new HashMap<>();
    private final Map<T, String> names;

    SerializedEnumAdapter(Class<T> type) {
        names = new EnumMap<>(type);
        for (T constant : type.getEnumConstants()) {
            String name = constant.name();
            SerializedName annotation;
            try {
                annotation = type.getField(name).getAnnotation(SerializedName.class);
            } catch (NoSuchFieldException e) {
                throw new AssertionError(e);
            }
            if (annotation != null) {
                name = annotation.value();
                for (String alternate : annotation.alternate()) {
                    byName.put(alternate, constant);
                }
            }
            byName.put(name, constant);
            names.put(constant, name);
        }
    }

    @Override
    public T read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        return byName.get(in.nextString());
    }

    @Override
    public void write(JsonWriter out, T value) throws IOException {
        out.value(value == null ? null : names.get(value));
    }
}

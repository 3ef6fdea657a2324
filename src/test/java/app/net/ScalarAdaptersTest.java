package app.net;

import static org.junit.Assert.*;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;

/** The boolean and long adapters, and the null wrapper, inside a Gson. */
public class ScalarAdaptersTest {
    private static final Type BOOLEANS = new TypeToken<List<Boolean>>() {}.getType();
    private static final Type LONGS = new TypeToken<List<Long>>() {}.getType();

    private static Gson with(Class<?> type, TypeAdapter<?> adapter) {
        return new GsonBuilder().registerTypeAdapter(type, adapter).create();
    }

    @Test
    public void booleanAdapterReadsJsonBooleansAndStringsAndNulls() {
        Gson gson = with(Boolean.class, new BooleanTypeAdapter2());
        List<Boolean> read = gson.fromJson("[true, \"TRUE\", \"yes\", false, null]", BOOLEANS);
        assertEquals(Arrays.asList(true, true, false, false, null), read);
        assertEquals("[true,false,null]", gson.toJson(Arrays.asList(true, false, null), BOOLEANS));
    }

    @Test
    public void booleanAsStringAdapterReadsAndWritesText() {
        Gson gson = with(Boolean.class, new BooleanTypeAdapter());
        List<Boolean> read = gson.fromJson("[\"true\", \"False\", \"1\", null]", BOOLEANS);
        assertEquals(Arrays.asList(true, false, false, null), read);
        JsonElement written = new JsonParser().parse(gson.toJson(Arrays.asList(true, null), BOOLEANS));
        assertEquals("true", written.getAsJsonArray().get(0).getAsString());
        // A null is written as text, not as a JSON null.
        assertTrue(written.getAsJsonArray().get(1).getAsJsonPrimitive().isString());
    }

    @Test
    public void longAdaptersReadAndWriteLongsAndNulls() {
        for (TypeAdapter<?> adapter : new TypeAdapter<?>[] {new LongAdapter(), new LongTypeAdapter()}) {
            Gson gson = with(Long.class, adapter);
            List<Long> read = gson.fromJson("[42, \"-7\", null]", LONGS);
            assertEquals(Arrays.asList(42L, -7L, null), read);
            String written = gson.toJson(Arrays.asList(9007199254740993L, null), LONGS);
            assertEquals(Arrays.asList(9007199254740993L, null), gson.fromJson(written, LONGS));
            assertTrue(new JsonParser().parse(written).getAsJsonArray().get(1).isJsonNull());
        }
    }

    @Test
    public void longsThatAreNotWholeFail() {
        Gson gson = with(Long.class, new LongAdapter());
        try {
            gson.fromJson("[1.5]", LONGS);
            fail();
        } catch (JsonSyntaxException expected) {
            assertTrue(expected.getCause() instanceof NumberFormatException);
        }
        try {
            with(Long.class, new LongTypeAdapter()).fromJson("[1.5]", LONGS);
            fail();
        } catch (NumberFormatException expected) {
        }
    }

    @Test
    public void nullSafeAdapterKeepsNullsFromItsDelegate() {
        TypeAdapter<Long> strict = new TypeAdapter<Long>() {
            @Override public void write(JsonWriter out, Long value) throws java.io.IOException {
                out.value(value.longValue() + 1);
            }
            @Override public Long read(JsonReader in) throws java.io.IOException {
                return in.nextLong() - 1;
            }
        };
        Gson gson = with(Long.class, new NullSafeTypeAdapter(strict));
        assertEquals("[2,null]", gson.toJson(Arrays.asList(1L, null), LONGS));
        assertEquals(Arrays.asList(1L, null), gson.fromJson("[2,null]", LONGS));
    }
}

package app.net;

import static org.junit.Assert.*;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;

/** The boolean and long adapters inside a Gson. */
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
}

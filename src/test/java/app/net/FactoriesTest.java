package app.net;

import static org.junit.Assert.*;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.internal.bind.ObjectTypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import org.junit.Test;

/** Each factory offers its adapter only for the types it matches. */
public class FactoriesTest {
    enum Level {
        @SerializedName(value = "lo", alternate = {"low"}) LOW,
        HIGH {
            @Override public String toString() {
                return "high";
            }
        }
    }

    private static final Gson PLAIN = new Gson();
    private static final TypeAdapter<Object> ADAPTER = PLAIN.getAdapter(Object.class);

    @Test
    public void exactFactoryMatchesOnlyItsTokenOrItsRawClass() {
        TypeToken<List<String>> strings = new TypeToken<List<String>>() {};
        Gson gson = new GsonBuilder()
                .registerTypeAdapterFactory(new ExactTypeAdapterFactory(strings, ADAPTER))
                .registerTypeAdapterFactory(new ExactTypeAdapterFactory(Number.class, ADAPTER))
                .create();
        assertSame(ADAPTER, gson.getAdapter(new TypeToken<List<String>>() {}));
        assertNotSame(ADAPTER, gson.getAdapter(new TypeToken<List<Integer>>() {}));
        assertNotSame(ADAPTER, gson.getAdapter(new TypeToken<ArrayList<String>>() {}));
        assertSame(ADAPTER, gson.getAdapter(Number.class));
        assertNotSame(ADAPTER, gson.getAdapter(Integer.class));
    }

    @Test
    public void objectFactoryGivesTheObjectAdapterForObjectOnly() {
        ObjectTypeAdapterFactory factory = new ObjectTypeAdapterFactory();
        assertTrue(factory.create(PLAIN, TypeToken.get(Object.class)) instanceof ObjectTypeAdapter);
        assertNull(factory.create(PLAIN, TypeToken.get(String.class)));
        Gson gson = new GsonBuilder().registerTypeAdapterFactory(factory).create();
        assertEquals("{\"a\":[1.0]}", gson.toJson(gson.fromJson("{\"a\":[1]}", Object.class)));
    }

    @Test
    public void enumFactoryTakesStrictSubtypesAndHonoursSerializedName() {
        SuperclassAdapterFactory factory = new SuperclassAdapterFactory();
        assertNull(factory.create(PLAIN, TypeToken.get(Enum.class)));
        assertNull(factory.create(PLAIN, TypeToken.get(String.class)));
        assertNotNull(factory.create(PLAIN, TypeToken.get(Level.class)));
        Gson gson = new GsonBuilder().registerTypeAdapterFactory(factory).create();
        // HIGH has a body, so its class is a subclass of Level.
        assertEquals("[\"lo\",\"HIGH\",null]",
                gson.toJson(new Level[] {Level.LOW, Level.HIGH, null}));
        assertArrayEquals(new Level[] {Level.LOW, Level.LOW, Level.HIGH, null, null},
                gson.fromJson("[\"lo\",\"low\",\"HIGH\",\"LOW\",null]", Level[].class));
    }

    @Test
    public void timestampGoesThroughTheDateAdapter() {
        TypeAdapter<Date> millis = new TypeAdapter<Date>() {
            @Override public void write(JsonWriter out, Date value) throws IOException {
                out.value(value.getTime());
            }
            @Override public Date read(JsonReader in) throws IOException {
                return new Date(in.nextLong());
            }
        }.nullSafe();
        Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, millis)
                .registerTypeAdapterFactory(new TimestampFactory()).create();
        assertTrue(gson.getAdapter(Timestamp.class) instanceof TimestampAdapter);
        assertSame(millis, gson.getAdapter(Date.class));
        assertEquals("1234", gson.toJson(new Timestamp(1234)));
        Timestamp read = gson.fromJson("1234", Timestamp.class);
        assertEquals(new Timestamp(1234), read);
        assertNull(gson.fromJson("null", Timestamp.class));
    }
}

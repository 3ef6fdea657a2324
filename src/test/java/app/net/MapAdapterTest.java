package app.net;

import static org.junit.Assert.*;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.internal.ConstructorConstructor;
import com.google.gson.internal.ObjectConstructor;
import com.google.gson.internal.bind.MapTypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;
import org.junit.Test;

/** MapAdapter inside a Gson, in its object and its array-of-pairs form. */
public class MapAdapterTest {
    private static final Type BY_NAME = new TypeToken<Map<String, Integer>>() {}.getType();
    private static final Type BY_NUMBER = new TypeToken<Map<Integer, String>>() {}.getType();
    private static final Type BY_LIST = new TypeToken<Map<List<Integer>, String>>() {}.getType();

    /** A Gson whose maps go through MapAdapter, built with the given constructor. */
    private static Gson gson(boolean complexKeys, ObjectConstructor<?> constructor) {
        MapTypeAdapterFactory flags =
                new MapTypeAdapterFactory(new ConstructorConstructor(Collections.emptyMap()), complexKeys);
        return new GsonBuilder().registerTypeAdapterFactory(new TypeAdapterFactory() {
            @Override public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
                if (!Map.class.isAssignableFrom(type.getRawType())) {
                    return null;
                }
                Type[] kv = ((ParameterizedType) type.getType()).getActualTypeArguments();
                return new MapAdapter(flags, gson, kv[0], gson.getAdapter(TypeToken.get(kv[0])),
                        kv[1], gson.getAdapter(TypeToken.get(kv[1])), constructor);
            }
        }).create();
    }

    @Test
    public void writesObjectsAndReadsThemBack() {
        Gson gson = gson(false, new ConcurrentMapConstructor(null));
        Map<String, Integer> map = new LinkedHashMap<>();
        map.put("b", 2);
        map.put("a", 1);
        assertEquals("{\"b\":2,\"a\":1}", gson.toJson(map, BY_NAME));
        Map<String, Integer> read = gson.fromJson("{\"b\":2,\"a\":1}", BY_NAME);
        assertTrue(read instanceof ConcurrentSkipListMap);
        assertEquals(map, read);
        assertNull(gson.fromJson("null", BY_NAME));
    }

    @Test
    public void complexKeysThatArePrimitiveStillWriteAnObject() {
        Gson gson = gson(true, LinkedHashMap::new);
        Map<Integer, String> map = Collections.singletonMap(7, "seven");
        assertEquals("{\"7\":\"seven\"}", gson.toJson(map, BY_NUMBER));
        assertEquals(map, gson.fromJson("{\"7\":\"seven\"}", BY_NUMBER));
    }

    @Test
    public void arrayKeysWriteArraysOfPairsWhenComplexKeysAreOn() {
        Gson gson = gson(true, LinkedHashMap::new);
        Map<List<Integer>, String> map = Collections.singletonMap(Arrays.asList(1, 2), "p");
        String json = "[[[1,2],\"p\"]]";
        assertEquals(json, gson.toJson(map, BY_LIST));
        assertEquals(map, gson.fromJson(json, BY_LIST));
    }

    @Test(expected = com.google.gson.JsonSyntaxException.class)
    public void aKeyReadTwiceFails() {
        gson(false, LinkedHashMap::new).fromJson("{\"a\":1,\"a\":2}", BY_NAME);
    }
}

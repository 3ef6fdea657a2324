package com.google.gson.internal.bind;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import java.lang.reflect.Type;

/**
 * Reaches this package's package-private members for app.net.MapAdapter, which lives outside it:
 * MapTypeAdapterFactory's complex key flag and the runtime type wrapper of its adapters.
 */
public final class MapFactoryAccess {
    public static boolean complexMapKeySerialization(MapTypeAdapterFactory factory) {
        return factory.complexMapKeySerialization;
    }

    public static <T> TypeAdapter<T> runtimeTypeWrapper(Gson context, TypeAdapter<T> delegate, Type type) {
        return new TypeAdapterRuntimeTypeWrapper<>(context, delegate, type);
    }
}

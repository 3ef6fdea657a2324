package com.google.gson.internal.bind;

/**
 * Reads MapTypeAdapterFactory's package-private complex key flag for app.net.MapAdapter, which
 * lives outside this package.
 */
public final class MapFactoryAccess {
    public static boolean complexMapKeySerialization(MapTypeAdapterFactory factory) {
        return factory.complexMapKeySerialization;
    }
}

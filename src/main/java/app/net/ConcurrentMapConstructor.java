/*
 * Gson ObjectConstructor that returns a new, empty ConcurrentSkipListMap on every construct call,
 * so maps built through it are both sorted and concurrent.
 */
package app.net;

import com.google.gson.internal.ConstructorConstructor;
import com.google.gson.internal.ObjectConstructor;

import java.util.concurrent.ConcurrentSkipListMap;

public class ConcurrentMapConstructor implements ObjectConstructor {
    final ConstructorConstructor constructor;

    public ConcurrentMapConstructor(ConstructorConstructor constructor2) {
        this.constructor = constructor2;
    }

    @Override // com.google.gson.internal.ObjectConstructor
    public Object construct() {
        // The map is raw and uses natural key ordering, so any keys put into it later must be
        // mutually Comparable.
        return new ConcurrentSkipListMap();
    }
}

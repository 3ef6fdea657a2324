package com.google.gson.internal;

import com.google.gson.internal.LinkedHashTreeMap;

import java.util.AbstractSet;
import java.util.Iterator;

/**
 * Set view of the keys of the given map.
 */
public final class EntrySet extends AbstractSet {
        final LinkedHashTreeMap map;

        /**
         * A view over the given map that holds no elements of its own.
         */
        public EntrySet(LinkedHashTreeMap map) {
            super();
            this.map = map;
        }

        @Override
        public int size() {
            // Reads the map's size field live, so the view follows later changes to the map.
            return map.size;
        }

        @Override
        public Iterator iterator() {
            return new KeyIterator(this);
        }

        @Override
        public boolean contains(Object o) {
            return map.containsKey(o);
        }

        @Override
        public boolean remove(Object o) {
            // true only when removeInternalByKey found and removed a node.
            return map.removeInternalByKey(o) != null;
        }



        @Override
            public void clear() {
                // Empties the backing map itself, not only this view.
                map.clear();
            }



        }

/*
 * Walks the map's nodes in the base class's order and yields only each node's key.
 */
package com.google.gson.internal;

public class KeyIterator extends TreeIterator {

    final EntrySet owner;

    KeyIterator(EntrySet entrySet) {
        super(entrySet.map);

        this.owner = entrySet;
    }

    @Override
    public Object next() {
        return this.nextNode().key;
    }
}

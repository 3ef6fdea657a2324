/*
 * Iterates LinkedHashTreeMap nodes by following next links from header.next around to header,
 * checking modCount on each step. remove deletes the last returned node and brings the expected
 * count back in line with the map.
 */
package com.google.gson.internal;

import com.google.gson.internal.LinkedHashTreeMap;

import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.NoSuchElementException;

public abstract class TreeIterator<T> implements Iterator<T> {

    final LinkedHashTreeMap map;
    LinkedHashTreeMap.Node next;
    int expectedModCount;
    LinkedHashTreeMap.Node lastReturned;

    TreeIterator(LinkedHashTreeMap map) {
        this.map = map;
        this.next = map.header.next;
        this.lastReturned = null;
        this.expectedModCount = map.modCount;
    }

    @Override
    public final boolean hasNext() {
        // Does not check modCount; only nextNode detects concurrent changes.
        return this.next != this.map.header;
    }

    @Override
    public final void remove() {
        if (this.lastReturned == null) {
            throw new IllegalStateException();
        } else {
            this.map.removeInternal(this.lastReturned, true);
            // Cleared so that a second remove without a call to next throws.
            this.lastReturned = null;
            // Re-read after this iterator's own removal, so the next call to nextNode does not
            // report that removal as a concurrent change.
            this.expectedModCount = this.map.modCount;
        }
    }

    final LinkedHashTreeMap.Node nextNode() {
        LinkedHashTreeMap.Node node = this.next;
        if (node == this.map.header) {
            throw new NoSuchElementException();
        } else if (this.map.modCount != this.expectedModCount) {
            throw new ConcurrentModificationException();
        } else {
            this.next = node.next;
            return this.lastReturned = node;
        }
    }
}

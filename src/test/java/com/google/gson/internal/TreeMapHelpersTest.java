package com.google.gson.internal;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.List;
import org.junit.Test;

/** The key set view, its iterator and the balanced tree builder over LinkedHashTreeMap. */
public class TreeMapHelpersTest {
    private static LinkedHashTreeMap<String, Integer> map(String... keys) {
        LinkedHashTreeMap<String, Integer> map = new LinkedHashTreeMap<>();
        for (String key : keys) {
            map.put(key, key.length());
        }
        return map;
    }

    @Test
    public void keySetWalksInOrderAndRemovesThroughTheIterator() {
        LinkedHashTreeMap<String, Integer> map = map("c", "a", "b");
        EntrySet keys = new EntrySet(map);
        assertEquals(Arrays.asList("c", "a", "b"), new ArrayList<Object>(keys));
        Iterator it = keys.iterator();
        assertEquals("c", it.next());
        assertEquals("a", it.next());
        it.remove();
        assertEquals("b", it.next());
        assertFalse(it.hasNext());
        assertEquals(Arrays.asList("c", "b"), new ArrayList<Object>(map.keySet()));
        assertTrue(keys.remove("b"));
        assertFalse(keys.remove("b"));
        assertEquals(1, keys.size());
    }

    @Test
    public void iteratorFailsAfterAnOutsideChangeOrASecondRemove() {
        LinkedHashTreeMap<String, Integer> map = map("a", "b");
        Iterator it = new EntrySet(map).iterator();
        it.next();
        it.remove();
        try {
            it.remove();
            fail();
        } catch (IllegalStateException expected) {
        }
        map.put("z", 1);
        try {
            it.next();
            fail();
        } catch (ConcurrentModificationException expected) {
        }
    }

    @Test
    public void builderMakesABalancedTreeFromNodesInOrder() {
        for (int size : new int[] {5, 7, 12}) {
            LinkedHashTreeMap<String, Integer> map = new LinkedHashTreeMap<>();
            for (int i = 0; i < size; i++) {
                map.put(String.valueOf((char) ('a' + i)), i);
            }
            List<LinkedHashTreeMap.Node<String, Integer>> nodes = new ArrayList<>();
            for (LinkedHashTreeMap.Node<String, Integer> n = map.header.next; n != map.header; n = n.next) {
                nodes.add(n);
            }
            BalancedTreeBuilder<String, Integer> builder = new BalancedTreeBuilder<>();
            builder.reset(size);
            for (LinkedHashTreeMap.Node<String, Integer> node : nodes) {
                builder.addLeaf(node);
            }
            LinkedHashTreeMap.Node<String, Integer> root = builder.getRoot();
            List<String> inOrder = new ArrayList<>();
            checkBalanced(root, null, inOrder);
            assertEquals(new ArrayList<>(map.keySet()), inOrder);
        }
    }

    @Test(expected = IllegalStateException.class)
    public void builderHasNoRootBeforeEveryNodeIsAdded() {
        LinkedHashTreeMap<String, Integer> map = map("a", "b", "c");
        BalancedTreeBuilder<String, Integer> builder = new BalancedTreeBuilder<>();
        builder.reset(3);
        builder.addLeaf(map.header.next);
        builder.addLeaf(map.header.next.next);
        builder.getRoot();
    }

    /** Returns the height of node, checking its links, its stored height and its balance. */
    private static int checkBalanced(LinkedHashTreeMap.Node<String, Integer> node,
            LinkedHashTreeMap.Node<String, Integer> parent, List<String> inOrder) {
        if (node == null) {
            return 0;
        }
        assertSame(parent, node.parent);
        int left = checkBalanced(node.left, node, inOrder);
        inOrder.add(node.key);
        int right = checkBalanced(node.right, node, inOrder);
        assertTrue(Math.abs(left - right) <= 1);
        assertEquals(Math.max(left, right) + 1, node.height);
        return node.height;
    }
}

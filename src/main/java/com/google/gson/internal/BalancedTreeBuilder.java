/*
 * Builds a height-balanced tree bottom-up from nodes given in sorted order: call reset with the
 * total, then addLeaf once per node, then getRoot. Pushed nodes form a stack linked through parent
 * pointers, with root as the top. Merges join a grandparent, parent and top as left, root and
 * right, which keeps in-order position.
 */
package com.google.gson.internal;

import com.google.gson.internal.LinkedHashTreeMap;

public final class BalancedTreeBuilder<K, V>
{

	public LinkedHashTreeMap.Node<K, V> getRoot()
	{
		LinkedHashTreeMap.Node<K, V> node = root;
		// A root that still has a parent means the stack never collapsed to one tree, so fewer
		// nodes were added than reset promised.
		if (node.parent != null)
			throw new IllegalStateException();
		return node;
	}

	public void reset(int i)
	{
		// Counts the padding slots a complete tree needs. For example, 5 gives 4*2-1-5 = 2, while
		// 7 gives 0.
		remaining = Integer.highestOneBit(i) * 2 - 1 - i;
		count = 0;
		carry = 0;
		root = null;
	}

	public void addLeaf(LinkedHashTreeMap.Node<K, V> node)
	{
		node.right = null;
		node.parent = null;
		node.left = null;
		node.height = 1;
		// An even count with padding left skips one slot and raises carry, so the next merge knows
		// a child is missing.
		if (remaining > 0 && (count & 1) == 0) {
			count++;
			remaining--;
			carry++;
		}
		node.parent = root;
		root = node;
		count = count + 1;
		if (remaining > 0 && (count & 1) == 0) {
			count++;
			remaining--;
			carry++;
		}
		int i = 4;
		do {
			// Merges run while count's low bits are all ones. Tracing 3 nodes a, b, c, the third
			// add gives count 3, and 3&3 == 3 makes b the root with a on the left and c on the
			// right.
			if ((count & i - 1) != i - 1)
				break;
			int j = carry;
			switch (j) {
			case 0: {
				LinkedHashTreeMap.Node<K, V> top = root;
				LinkedHashTreeMap.Node<K, V> parent = top.parent;
				LinkedHashTreeMap.Node<K, V> grandparent = parent.parent;
				parent.parent = grandparent.parent;
				root = parent;
				parent.left = grandparent;
				parent.right = top;
				parent.height = top.height + 1;
				grandparent.parent = parent;
				top.parent = parent;
				break;
			}
			// With one skipped slot, the parent takes only top, as its right child, and carry
			// resets.
			case 1: {
				LinkedHashTreeMap.Node<K, V> top = root;
				LinkedHashTreeMap.Node<K, V> parent = top.parent;
				root = parent;
				parent.right = top;
				parent.height = top.height + 1;
				top.parent = parent;
				carry = 0;
				break;
			}
			case 2:
				carry = 0;
				break;
			}
			i *= 2;
		} while (true);
	}

	private int count;
	private int carry;
	private LinkedHashTreeMap.Node<K, V> root;
	private int remaining;
}

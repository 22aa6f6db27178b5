/*
 * Compares nodes by the size of the layout's listFor list, descending. The arguments are swapped,
 * so a node with 5 edges sorts before one with 2.
 */
package com.alvino.regraph.layout.model;

import java.util.Comparator;

/**
 * Orders nodes by the number of edges leaving them, most first.
 */
class SizeComparator implements Comparator {

	private final LayeredLayout layout;

	SizeComparator(LayeredLayout layout) {
		this.layout = layout;
	}

	public int compare(Object o1, Object o2) {
		return Integer.compare(LayeredLayout.listFor(this.layout, o2).size(),
				LayeredLayout.listFor(this.layout, o1).size());
	}
}

/*
 * Compares LayoutNode objects first by the number of incoming edges the layout reports, ascending.
 * Ties are broken by the size of each node's listFor list, descending.
 */
package com.alvino.regraph.layout.model;

import java.util.Comparator;

/**
 * Orders nodes by degree: fewest incoming edges first, then most outgoing.
 */
class DegreeComparator implements Comparator {

	private final LayeredLayout layout;

	DegreeComparator(LayeredLayout layout) {
		this.layout = layout;
	}

	public int compare(Object o1, Object o2) {
		int incoming1 = this.layout.incomingEdges((LayoutNode) o1).size();
		int incoming2 = this.layout.incomingEdges((LayoutNode) o2).size();
		if(incoming1 != incoming2) {
			return Integer.compare(incoming1, incoming2);
		}
		// The arguments are swapped to sort descending, so a node with 3 outgoing edges sorts
		// before one with 1.
		return Integer.compare(LayeredLayout.listFor(this.layout, o2).size(),
				LayeredLayout.listFor(this.layout, o1).size());
	}
}

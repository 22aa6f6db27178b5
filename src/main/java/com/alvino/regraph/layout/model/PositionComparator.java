/*
 * Sorts the LayoutEdge objects touching a node by the vertical centre of the node at their other
 * end, ascending. A node without bounds counts as 0, so it sorts before any node centred below y
 * 0.
 */
package com.alvino.regraph.layout.model;

import java.awt.geom.Rectangle2D;
import java.util.Comparator;

/**
 * Orders the edges of a node from top to bottom by the node at their other end.
 */
class PositionComparator implements Comparator {

	private final LayoutNode node;

	PositionComparator(LayeredLayout layout, LayoutNode node) {
		this.node = node;
	}

	public int compare(Object o1, Object o2) {
		return Double.compare(otherY((LayoutEdge) o1), otherY((LayoutEdge) o2));
	}

	private double otherY(LayoutEdge edge) {
		LayoutNode other = edge.getSource() == this.node ? edge.getTarget() : edge.getSource();
		Rectangle2D bounds = other.getBounds();

		return bounds == null ? 0.0D : bounds.getCenterY();
	}
}

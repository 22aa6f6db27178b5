/*
 * Sorts diagram cells by the x of their bounds, then by their y, so CellCursor steps through the
 * vertices column by column; bounds are read from the diagram at each comparison.
 */
package com.alvino.regraph;

import java.awt.geom.Rectangle2D;
import java.util.Comparator;

/**
 * Orders a diagram's cells from left to right, and from top to bottom where they stand at the same left.
 */
class CellPositionComparator implements Comparator {
	private final DiagramController diagram;

	CellPositionComparator(DiagramController diagram) {
		this.diagram = diagram;
	}

	public int compare(Object o1, Object o2) {
		Rectangle2D r1 = diagram.getCellBounds(o1);
		Rectangle2D r2 = diagram.getCellBounds(o2);
		int byX = Double.compare(r1.getX(), r2.getX());
		// Equal x and y compare as equal, and the sort keeps such cells in their prior order.
		return byX != 0 ? byX : Double.compare(r1.getY(), r2.getY());
	}
}

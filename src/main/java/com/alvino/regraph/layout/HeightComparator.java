/*
 * Orders graph cells by the height of their bounds, tallest first, by negating an ascending
 * comparison; equal heights compare as 0.
 */
package com.alvino.regraph.layout;

import java.awt.geom.Rectangle2D;
import java.util.Comparator;

import org.jgraph.graph.GraphCell;
import org.jgraph.graph.GraphConstants;

class HeightComparator implements Comparator {
	public int compare(Object o1, Object o2) {
		GraphCell cell1 = (GraphCell)o1;
		GraphCell cell2 = (GraphCell)o2;
		
		Rectangle2D rec1 = GraphConstants.getBounds(cell1.getAttributes());
		Rectangle2D rec2 = GraphConstants.getBounds(cell2.getAttributes());
		
		double hei1 = rec1.getHeight();
		double hei2 = rec2.getHeight();
		
		int result = (hei1 > hei2) ? 1 : ((hei1 == hei2) ? 0 : -1);
		return -result;
	}
}

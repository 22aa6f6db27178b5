/*
 * Carries the per-node state of the layered layout: layer, median, a crossing counter, a grid
 * position and, for each side, the set of edges leaving it. Bounds come from the cell's
 * attributes, or are null when there is no cell. getEdgeOffset turns an edge's place among its
 * side's edges into a lane offset centred on zero.
 */
package com.alvino.regraph.layout.model;

import com.alvino.regraph.shapes.ReferenceEdge;

import java.awt.Point;
import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.jgraph.graph.GraphCell;
import org.jgraph.graph.GraphConstants;

/**
 * A vertex of the layered layout, wrapping its graph cell.
 */
public class LayoutNode {

	private GraphCell cell;
	// layers start at 1
	private int layer = 1;
	private int median;
	// edges from the layer before that end here, counted for crossings
	private int edgeCount;
	private Point gridPosition;
	// edge sets by the side of the node they leave from
	private Map sideEdges = new HashMap();

	public LayoutNode(GraphCell cell) {
		this.cell = cell;
	}

	public GraphCell getCell() {
		return this.cell;
	}

	public int getLayer() {
		return this.layer;
	}

	public void setLayer(int layer) {
		this.layer = layer;
	}

	public int getMedian() {
		return this.median;
	}

	public void setMedian(int median) {
		this.median = median;
	}

	public void resetEdgeCount() {
		this.edgeCount = 0;
	}

	public void incrementEdgeCount() {
		this.edgeCount++;
	}

	public int getEdgeCount() {
		return this.edgeCount;
	}

	public Point getGridPosition() {
		return this.gridPosition;
	}

	public void setGridPosition(Point position) {
		this.gridPosition = position;
	}

	public Rectangle2D getBounds() {
		if(this.cell == null) {
			return null;
		}
		return GraphConstants.getBounds(this.cell.getAttributes());
	}

	public void setSideEdges(Set edges, String side) {
		// Setting a side again replaces its earlier set.
		this.sideEdges.put(side, edges);
	}

	// Offset in lanes of an edge on its side of the node, centered on the side.
	// An edge on no side takes its place among the edges being routed.
	public int getEdgeOffset(ReferenceEdge edgeCell, LayoutEdge edge,
			Object[] edges, int index) {
		// Sides are searched in the HashMap's unspecified order and the first set holding the edge
		// wins. An edge listed on two sides therefore takes its offset from whichever side comes
		// first.
		for(Iterator sideIterator = this.sideEdges.values().iterator(); sideIterator
				.hasNext();) {
			Set side = (Set) sideIterator.next();

			int i = 0;
			for(Iterator edgeIterator = side.iterator(); edgeIterator.hasNext(); i++) {
				LayoutEdge other = (LayoutEdge) edgeIterator.next();
				if(other == edge || other.getEdgeCell() == edgeCell) {
					// Integer division centres the lanes. With 4 edges, indexes 0 to 3 give -2,
					// -1, 0 and 1; with 3 edges they give -1, 0 and 1.
					return i - side.size() / 2;
				}
			}
		}
		return index - edges.length / 2;
	}
}

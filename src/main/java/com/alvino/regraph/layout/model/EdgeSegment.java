/*
 * Adds no behaviour to LayoutEdge; the type marks one piece of a split edge, which keeps the whole
 * edge's cell.
 */
package com.alvino.regraph.layout.model;

import com.alvino.regraph.shapes.ReferenceEdge;

/**
 * One layer-to-layer piece of an edge that spans several layers.
 */
public class EdgeSegment extends LayoutEdge {

	public EdgeSegment(LayoutNode source, LayoutNode target, ReferenceEdge edgeCell) {
		super(source, target, edgeCell);
	}
}

/*
 * Holds a source LayoutNode, a target LayoutNode and the ReferenceEdge being laid out. Only
 * reverse changes the ends after construction, and the cell never changes.
 */
package com.alvino.regraph.layout.model;

import com.alvino.regraph.shapes.ReferenceEdge;

/**
 * A directed edge of the layered layout, wrapping its graph edge.
 */
public class LayoutEdge {

	private LayoutNode source;
	private LayoutNode target;
	private ReferenceEdge edgeCell;

	public LayoutEdge(LayoutNode source, LayoutNode target, ReferenceEdge edgeCell) {
		this.source = source;
		this.target = target;
		this.edgeCell = edgeCell;
	}

	public LayoutNode getSource() {
		return this.source;
	}

	public LayoutNode getTarget() {
		return this.target;
	}

	public ReferenceEdge getEdgeCell() {
		return this.edgeCell;
	}

	// Turns the edge around; the graph edge keeps its direction.
	public void reverse() {
		LayoutNode node = this.source;
		this.source = this.target;
		this.target = node;
	}
}

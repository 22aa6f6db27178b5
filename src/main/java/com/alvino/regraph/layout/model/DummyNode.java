/*
 * Stands in a layer crossed by a long edge and remembers that edge. It has no cell, so its bounds
 * are stored here instead of being read from cell attributes.
 */
package com.alvino.regraph.layout.model;

import java.awt.geom.Rectangle2D;

/**
 * A cell-less node carrying a long edge through a layer.
 */
public class DummyNode extends LayoutNode {

	private LayoutEdge originalEdge;
	private Rectangle2D bounds;

	// Sits one layer after the previous node of the edge.
	public DummyNode(LayoutEdge originalEdge, LayoutNode previous) {
		super(null);
		this.originalEdge = originalEdge;
		setLayer(previous.getLayer() + 1);
	}

	public LayoutEdge getOriginalEdge() {
		return this.originalEdge;
	}

	public Rectangle2D getBounds() {
		return this.bounds;
	}

	public void setBounds(Rectangle2D bounds) {
		this.bounds = bounds;
	}
}

package com.alvino.regraph.shapes;

import java.awt.Graphics;

import org.jgraph.graph.CellView;
import org.jgraph.graph.EdgeView;
import org.jgraph.graph.GraphContext;

/**
 * A subclass of the existing EdgeHandle.
 */
class EdgeEndpointHandle extends EdgeView.EdgeHandle {
	/**
	 * Instance of our mapping.
	 */
	private final EdgeMapping parent;

	/**
	 * Construct an instance of this handle.
	 * @param mapping The parent mapping for this class.
	 * @param ev The edge view.
	 * @param ctx The graph context.
	 */
	EdgeEndpointHandle(final EdgeMapping mapping, final EdgeView ev,
	                   final GraphContext ctx) {
		super(ev, ctx);
		parent = mapping;
	}

	/**
	 * Paint the Handles in the current Graphics context
	 * @param g The graphics context.
	 */
	public void paint(final Graphics g) {
		invalidate();
		if (!edge.isLeaf()) {
			return;
		}

		for (int i = 0; i < r.length; i++) {
			if (isEdgeConnectable) {
				g.setColor(graph.getHandleColor());
			} else {
				g.setColor(graph.getLockedHandleColor());
			}
			java.awt.Rectangle bounds = r[i].getBounds();
			g.fill3DRect(bounds.x, bounds.y, bounds.width, bounds.height, true);

			CellView cell = (i == 0) && (edge.getSource() != null)
							? edge.getSource() : null;

			if (cell == null && i == r.length - 1 && edge.getTarget() != null) {
				cell = edge.getTarget();
			}

			if (cell != null) {
				g.setColor(graph.getLockedHandleColor());
				g.drawRect(bounds.x + 2, bounds.y + 2, bounds.width - 5, bounds.height - 5);
			}
		}
	}
}

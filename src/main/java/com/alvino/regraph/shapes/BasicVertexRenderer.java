/*
 * Supplies a JGraph vertex renderer that records the graph passed on each request and otherwise
 * paints exactly as VertexRenderer does. getRendererComponent lets the superclass configure itself
 * first, then hands back this component only for VertexView cells.
 */
package com.alvino.regraph.shapes;

import java.awt.BasicStroke;
import java.awt.Component;
import java.awt.Graphics;

import org.jgraph.JGraph;
import org.jgraph.graph.CellView;
import org.jgraph.graph.VertexRenderer;
import org.jgraph.graph.VertexView;

/**
 * A very basic vertex renderer.
 */
public class BasicVertexRenderer extends VertexRenderer {

    /**
     * The basic stroke (not used for painting).
     */
    private BasicStroke stroke = new BasicStroke();

    JGraph graph;

	@Override
    public Component getRendererComponent(final JGraph graph,
                                          final CellView view,
                                          final boolean sel,
                                          final boolean focus,
                                          final boolean preview) {

	    this.graph = graph;

	    super.getRendererComponent(graph, view, sel, focus, preview);

	    // The superclass has already been configured for any view; this check only decides whether
	    // the renderer or null is returned.
	    if (view instanceof VertexView) {
            this.view = (VertexView) view;
	    } else {
		return null;
	    }

	    return this;
    }

    @Override
    public void paint(final Graphics g) {
        super.paint(g);
    }
}

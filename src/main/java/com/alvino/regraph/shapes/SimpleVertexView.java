/*
 * Plain vertex views for any GraphCell; every instance returns the same static
 * BasicVertexRenderer, and opacity is left unchanged.
 */
package com.alvino.regraph.shapes;

import org.jgraph.graph.CellViewRenderer;
import org.jgraph.graph.GraphCell;
import org.jgraph.graph.VertexView;

public class SimpleVertexView extends VertexView {
	public SimpleVertexView(GraphCell cell) {
		super(cell);
	}
	
	public static BasicVertexRenderer renderer = new BasicVertexRenderer();

	public CellViewRenderer getRenderer() {
		return renderer;
	}

}

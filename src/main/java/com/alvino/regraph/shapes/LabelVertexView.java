/*
 * Views for LabelCell objects, set to opaque; all instances share one static TableVertexRenderer
 * rather than a renderer per view.
 */
package com.alvino.regraph.shapes;

import org.jgraph.graph.CellViewRenderer;
import org.jgraph.graph.GraphConstants;
import org.jgraph.graph.VertexView;

public class LabelVertexView extends VertexView {
	public LabelVertexView(LabelCell cell) {
		super(cell);
		GraphConstants.setOpaque(this.getAttributes(),true);
	}

	public static TableVertexRenderer renderer = new TableVertexRenderer();
 
    
	public CellViewRenderer getRenderer() {
		return renderer;
	}

}

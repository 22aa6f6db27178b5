/*
 * Views for EntityCell objects, set to opaque; all instances share one static EntityRenderer,
 * which records the view passed to it.
 */
package com.alvino.regraph.shapes;

import org.jgraph.graph.CellViewRenderer;
import org.jgraph.graph.GraphConstants;
import org.jgraph.graph.VertexView;

public class EntityVertexView extends VertexView {
	public EntityVertexView(EntityCell cell) {
		super(cell);
		GraphConstants.setOpaque(this.getAttributes(),true);
	}

	public static EntityRenderer renderer = new EntityRenderer();
	
	public CellViewRenderer getRenderer() {
		return renderer;
	}

}

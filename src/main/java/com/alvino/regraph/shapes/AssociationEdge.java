/*
 * A ReferenceEdge drawn with a simple arrow at its line end, set in its attributes when the edge
 * is made.
 */
package com.alvino.regraph.shapes;

import com.alvino.ifxstudio.api.reference.ReferenceLink;

import org.jgraph.graph.GraphConstants;

/**
 * The edge of a reference to a table or view from a procedure or trigger, or to a procedure.
 */
public class AssociationEdge extends ReferenceEdge {

	public AssociationEdge(ReferenceLink link, Object extents, boolean sync) {
		super(link, extents, sync);
		GraphConstants.setLineEnd(getAttributes(), GraphConstants.ARROW_SIMPLE);
	}
}

/*
 * A ReferenceEdge drawn dashed, 4 units on and 3 off, as set in its attributes when the edge is
 * made.
 */
package com.alvino.regraph.shapes;

import com.alvino.ifxstudio.api.reference.ReferenceLink;

import org.jgraph.graph.GraphConstants;

/**
 * The edge of a reference of a view to a table.
 */
public class ControlFlowEdge extends ReferenceEdge {

	public ControlFlowEdge(ReferenceLink link, Object extents, boolean sync) {
		super(link, extents, sync);
		GraphConstants.setDashPattern(getAttributes(), new float[] { 4, 3 });
	}
}

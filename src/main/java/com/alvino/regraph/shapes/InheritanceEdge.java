/*
 * A ReferenceEdge whose constructor runs after the superclass has set a filled classic arrow, then
 * replaces that line end with JGraph's technical arrow and leaves it unfilled.
 */
package com.alvino.regraph.shapes;

import com.alvino.ifxstudio.api.reference.ReferenceLink;

import org.jgraph.graph.GraphConstants;

/**
 * The edge of a link from a table to a trigger.
 */
public class InheritanceEdge extends ReferenceEdge {

	public InheritanceEdge(ReferenceLink link, Object extents, boolean sync) {
		super(link, extents, sync);
		GraphConstants.setLineEnd(getAttributes(), GraphConstants.ARROW_TECHNICAL);
		GraphConstants.setEndFill(getAttributes(), false);
	}
}

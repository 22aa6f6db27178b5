/*
 * A plain ReferenceEdge with no attributes of its own; only its type sets it apart from the other
 * edges.
 */
package com.alvino.regraph.shapes;

import com.alvino.ifxstudio.api.reference.ReferenceLink;

/**
 * The edge of a reference of a table to a table (a foreign key).
 */
public class DataFlowEdge extends ReferenceEdge {

	public DataFlowEdge(ReferenceLink link, Object extents, boolean sync) {
		super(link, extents, sync);
	}
}

/*
 * Lets code treat any shown vertex alike: create its JGraph view, reach its database object and
 * measure its size.
 */
package com.alvino.regraph.shapes;

import com.alvino.ifxstudio.api.db.DatabaseObject;

import java.awt.geom.Rectangle2D;

import org.jgraph.graph.VertexView;

/**
 * A vertex that shows a database object: its view, its object and the size its content needs.
 */
public interface Displayable {

	VertexView createView();

	DatabaseObject getDatabaseObject();

	Rectangle2D computeBounds();
}

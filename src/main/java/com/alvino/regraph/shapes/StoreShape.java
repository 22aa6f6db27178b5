/*
 * An ActorShape that differs only in its background, which is set to PrintSettings.greenTint in
 * the vertex attributes when the vertex is built.
 */
package com.alvino.regraph.shapes;

import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.regraph.util.PrintSettings;

import org.jgraph.graph.GraphConstants;

/**
 * The vertex of a trigger: its name and icon, tinted green.
 */
public class StoreShape extends ActorShape {

	public StoreShape(DatabaseObject object, Object label, boolean isImporting) {
		super(object, label, isImporting);
		GraphConstants.setBackground(getAttributes(), PrintSettings.greenTint);
	}
}

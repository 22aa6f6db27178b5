/*
 * The tree, the document title and the edge tooltips all take an object's text from here, so a
 * change here reaches all three.
 */
package com.alvino.regraph;

import com.alvino.ifxstudio.api.db.DatabaseObject;

/**
 * The label a diagram shows for a database object: its name.
 */
public class DatabaseLabels {

	public static String getLabel(DatabaseObject object) {
		return object.getName();
	}
}

/*
 * Collects the database objects behind diagram cells in cell order, skipping cells that carry
 * none.
 */
package com.alvino.regraph;

import com.alvino.regraph.shapes.Displayable;

import java.util.Vector;

/**
 * The database objects of diagram cells.
 */
class CellConverter {

	static Vector toDatabaseObjects(Object[] cells) {
		Vector objects = new Vector();
		// A null array gives an empty vector.
		for (int i = 0; cells != null && i < cells.length; i++) {
			if (cells[i] instanceof Displayable) {
				objects.add(((Displayable) cells[i]).getDatabaseObject());
			}
		}
		return objects;
	}
}

/*
 * Wraps a DatabaseObject so that the reference graph can order it and attach properties for the
 * viewer; compareWith delegates to one DatabaseObjectComparator shared by all instances, and each
 * instance keeps its own property map, which returns null for keys never set.
 */
package com.alvino.refanalyzer.impl;

import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.reference.ReferenceObject;

import java.util.HashMap;

/**
 * A database object in a reference graph, with the viewer's properties.
 */
class ComparableReference implements ReferenceObject {
	private static final DatabaseObjectComparator objectOrder = new DatabaseObjectComparator(null);

	final DatabaseObject object;
	private final HashMap properties = new HashMap();

	ComparableReference(DatabaseObject object) {
		this.object = object;
	}

	public DatabaseObject getObject() {
		return object;
	}

	public Object getProperty(String key) {
		return properties.get(key);
	}

	public void setProperty(String key, Object value) {
		properties.put(key, value);
	}

	/** Orders by the objects' type, then their id. */
	int compareWith(ComparableReference other) {
		return objectOrder.compare(object, other.object);
	}
}

/*
 * Describes the table that read-back constraint parts belong to. loadXML fills it from attributes
 * named in ConstraintXml.attributeNames, so reader and writer share the same keys, and getType
 * always reports 1.
 */
package com.alvino.refanalyzer.impl;

import com.alvino.ifxstudio.api.db.BasicDatabaseObject;
import com.andrix.xml.AxmlNode;

/**
 * The table that constraints, indexes and columns read back from XML belong to: its name, owner,
 * database and id as ConstraintXml writes them.
 */
class SchemaContext extends BasicDatabaseObject {
	private String database;
	private int id;

	SchemaContext() {
		// Name and owner start null, and loadXML sets them.
		super(null, null, null);
	}

	void loadXML(AxmlNode node) {
		name = node.getAttribute(ConstraintXml.attributeNames[3]);
		owner = node.getAttribute(ConstraintXml.attributeNames[2]);
		database = node.getAttribute(ConstraintXml.attributeNames[4]);
		id = node.getAttributeInt(ConstraintXml.attributeNames[1]);
	}

	public int getType() {
		return 1;
	}

	public String getDatabase() {
		return database;
	}

	public int getID() {
		return id;
	}
}

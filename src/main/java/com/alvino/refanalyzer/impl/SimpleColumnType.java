/*
 * Carries only a generic type name, as SavedObject reads it from a column's "generic" attribute,
 * and returns it unchanged.
 */
package com.alvino.refanalyzer.impl;

import com.alvino.ifxstudio.api.tableeditor.ColumnType;

/**
 * A column type known only by its name, as read back from XML.
 */
class SimpleColumnType implements ColumnType {
	private final String typeName;

	SimpleColumnType(String typeName) {
		this.typeName = typeName;
	}

	public String getGenericTypeName() {
		return typeName;
	}
}

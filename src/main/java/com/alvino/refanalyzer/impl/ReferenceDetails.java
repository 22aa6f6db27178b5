/*
 * Holder for a reference's name, database object, table metadata and parsed expression; the fields
 * are package-visible, start null, and the owner argument is not stored.
 */
package com.alvino.refanalyzer.impl;

import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.tableeditor.TETableMetaData;
import com.alvino.sqlparse.ExprNode;

class ReferenceDetails
{
	String name;
	DatabaseObject dbObject;
	TETableMetaData tableMetaData;
	ExprNode expr;

	private ReferenceDetails()
	{
	}

	ReferenceDetails(ReferenceAnalyzer owner)
	{
		this();
	}
}

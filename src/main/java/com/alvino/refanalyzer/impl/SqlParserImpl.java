/*
 * Parses SQL text with SqlReferenceParser and wraps the result in an SqlSegmentNode, so callers
 * see it only through the SqlSegment interface.
 */
package com.alvino.refanalyzer.impl;

import com.alvino.sql.SqlParser;
import com.alvino.sql.SqlSegment;
import com.alvino.sqlparse.SqlReferenceParser;

/**
 * The host's SQL parser: SQL text into the SqlSegment tree of its statements and sub-queries.
 */
class SqlParserImpl implements SqlParser {

	public SqlSegment parse(String sqlText) {
		return new SqlSegmentNode(SqlReferenceParser.parse(sqlText));
	}
}

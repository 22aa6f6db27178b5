/*
 * Checks the parser registered by Module.start: it splits a SELECT into a segment tree, maps each
 * alias to its table spec, with an added "db:" prefix when a database is given, and lists the
 * tables of the segment and its subquery.
 */
package com.alvino.refanalyzer.impl;

import static org.junit.Assert.assertEquals;

import com.alvino.refanalyzer.Module;
import com.alvino.sql.SqlParserRegistry;
import com.alvino.sql.SqlSegment;

import java.util.HashMap;

import org.junit.Test;

public class SqlParserImplTest {

	@Test
	public void hostParserGivesSegmentsWithTableAliases() throws Exception {
		// The registry holds the parser only after the module starts.
		Module.start();
		SqlSegment segment = SqlParserRegistry.getParser(SqlParserRegistry.getParserNames()[0]).parse("SELECT c.id FROM own.customer c, orders o WHERE c.id IN (SELECT id FROM items i)");
		assertEquals("SELECT", segment.getSegmentType());
		HashMap aliases = segment.getTableAliases(null, null, null);
		// Only the outer FROM aliases, c and o, belong to the top segment; the subquery's alias i
		// belongs to its child.
		assertEquals(2, aliases.size());
		assertEquals("own.customer", aliases.get("c"));
		assertEquals("orders", aliases.get("o"));
		assertEquals("db:own.customer", segment.getTableAliases("db", null, null).get("c"));
		assertEquals(1, segment.getChildCount());
		assertEquals("items", segment.getChild(0).getTableAliases(null, null, null).get("i"));
		// Three tables in all: customer, orders and items from the subquery.
		assertEquals(3, segment.getRecursiveReferences().length);
		TableReference moved = (TableReference) segment.getChild(0).getTableAliasesAsObjects(null, "x", null).get("i");
		// Passing "x" as the second argument puts it in front of the table that has no owner,
		// giving x.items.
		assertEquals("x.items", moved.getRawRelativeSpec(null, null, null));
		// a segment without children has none to remove
		((SqlSegmentNode) segment.getChild(0)).removeChildren();
		assertEquals(0, segment.getChild(0).getChildCount());
	}
}

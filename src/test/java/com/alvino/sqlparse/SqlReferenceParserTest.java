package com.alvino.sqlparse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SqlReferenceParserTest {

	static String names(SqlToken[] tokens) {
		StringBuilder b = new StringBuilder();
		for (SqlToken t : tokens) {
			b.append(b.length() > 0 ? " " : "").append(t.getText());
		}
		return b.toString();
	}

	@Test
	public void viewNamesItsTablesWithAliasesAndPositions() {
		ExprNode view = SqlReferenceParser.parse("CREATE VIEW v_co (id, d) AS\n  SELECT c.id, o.d\n    FROM customer c, orders AS o\n   WHERE c.id = o.id");
		assertEquals("CREATE VIEW", view.getSegmentType());
		SqlToken[] refs = view.getReferenceTokens();
		assertEquals("customer orders", names(refs));
		assertEquals("c", refs[0].getAlias());
		assertEquals("o", refs[1].getAlias());
		assertEquals(3, refs[0].getLine());
		assertEquals(10, refs[0].getColumn());
		assertEquals(22, refs[1].getColumn());
		assertEquals(view.getText().indexOf("orders"), refs[1].getOffset());
		assertEquals(6, refs[1].getLength());
		assertEquals(2, view.getTableTokens().size());
	}

	@Test
	public void procedureBodyReadsWritesAndCalls() {
		String body = "CREATE PROCEDURE add_item(p INT)\n"
				+ "  DEFINE v MONEY(8,2);\n"
				+ "  SELECT SUM(total) INTO v FROM items WHERE id = p;\n"
				+ "  INSERT INTO audit (a) VALUES (p);\n"
				+ "  UPDATE stock SET qty = qty - 1 WHERE id = p;\n"
				+ "  LET v = order_total(p);\n"
				+ "  EXECUTE PROCEDURE log_action('x');\n"
				+ "END PROCEDURE;";
		ExprNode root = SqlReferenceParser.parse(body);
		assertEquals("CREATE PROCEDURE", root.getSegmentType());
		assertEquals(7, root.getChildCount());
		assertEquals("SELECT", root.getChild(1).getSegmentType());
		SqlToken[] refs = SqlReferenceParser.findReferences(body);
		assertEquals("items audit stock order_total log_action", names(refs));
		assertEquals(SqlReferenceParser.TABLE_REFERENCE, refs[2].getType());
		assertEquals(SqlReferenceParser.ROUTINE_REFERENCE, refs[3].getType());
		assertEquals(SqlReferenceParser.ROUTINE_REFERENCE, refs[4].getType());
		assertEquals(7, refs[4].getLine());
	}

	@Test
	public void triggerNamesItsTableAndItsActions() {
		ExprNode trigger = SqlReferenceParser.parse("CREATE TRIGGER t UPDATE OF qty ON stock REFERENCING NEW AS n"
				+ " FOR EACH ROW (EXECUTE PROCEDURE check_qty(n.qty), DELETE FROM reorder WHERE id = n.id)");
		assertEquals("stock", names(trigger.getReferenceTokens()));
		assertNull(trigger.getTableTokens());
		assertEquals(2, trigger.getChildCount());
		assertEquals("check_qty", names(trigger.getChild(0).getReferenceTokens()));
		assertEquals("reorder", names(trigger.getChild(1).getReferenceTokens()));
	}

	@Test
	public void tableReferencesItsForeignKeyTargetsOnly() {
		assertEquals("customer stock", names(SqlReferenceParser.findReferences(
				"CREATE TABLE orders (id SERIAL NOT NULL PRIMARY KEY, cust INT REFERENCES customer (id),"
				+ " s CHAR(3), FOREIGN KEY (s) REFERENCES stock (code) CONSTRAINT fk_s)")));
	}

	@Test
	public void qualifiedNamesAreSplitIntoTheirParts() {
		SqlToken t = SqlReferenceParser.findReferences("SELECT * FROM db@srv:own.tab x, other:t2")[0];
		assertEquals("tab", t.getText());
		assertEquals("own", t.getQualifier());
		assertEquals("db", t.getOwner());
		assertEquals("srv", t.getSuffix());
		assertEquals("x", t.getAlias());
		assertEquals(14, t.getOffset());
		assertEquals("db@srv:own.tab".length(), t.getLength());
		SqlToken t2 = SqlReferenceParser.findReferences("SELECT * FROM db@srv:own.tab x, other:t2")[1];
		assertEquals("other", t2.getOwner());
		assertNull(t2.getQualifier());
	}

	@Test
	public void stringsCommentsAndBuiltinsNameNothing() {
		assertEquals("t1", names(SqlReferenceParser.findReferences(
				"SELECT COUNT(*), UPPER(n) FROM t1 -- FROM t2\n WHERE n = 'FROM t3' { t4(1) } /* t5(1) */")));
	}

	@Test
	public void nestedSubqueriesAreChildSegments() {
		ExprNode select = SqlReferenceParser.parse("SELECT a FROM t1 WHERE a IN (SELECT b FROM t2 WHERE EXISTS"
				+ " (SELECT 1 FROM t3 z WHERE z.c = b)) AND d > 0");
		assertEquals("t1", names(select.getReferenceTokens()));
		ExprNode inner = select.getChild(0);
		assertEquals("t2", names(inner.getReferenceTokens()));
		assertEquals("t3", names(inner.getChild(0).getReferenceTokens()));
		assertEquals("z", inner.getChild(0).getReferenceTokens()[0].getAlias());
	}

	@Test
	public void searchExpressionMatchesNamesByPatternAndOperators() {
		Expression query = new Expression("cust* OR (ord?rs AND NOT *_tmp)");
		assertTrue(query.matches(new SqlToken(0, "Customer", null, null, null)));
		assertTrue(query.matches(new SqlToken(0, "orders", null, null, null)));
		assertFalse(query.matches(new SqlToken(0, "items", null, null, null)));
		assertFalse(new Expression("ord* & !*_tmp").matches(new SqlToken(0, "orders_tmp", null, null, null)));
		assertTrue(new Expression("items stock").matches(new SqlToken(0, "stock", null, null, null)));
		assertTrue(new Expression("own.t*").matches(new SqlToken(0, "tab", "own", null, null)));
		assertEquals("cust* OR (ord?rs AND NOT *_tmp)", query.toString());
	}
}

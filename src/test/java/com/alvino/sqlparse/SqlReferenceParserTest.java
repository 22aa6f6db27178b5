/*
 * Checks what SqlReferenceParser.findReferences reports for SQL text: which table and routine
 * names a statement references, in what order, and at which line, column, offset and length. It
 * also checks how a qualified name splits into its parts. Further tests check that an Expression
 * query selects among those references, and that PrecedenceParser builds an operator tree from its
 * operand and operator stacks. The helpers names and matching reduce the parser's SqlToken arrays
 * to one space-joined string, so a single assertion checks both the set of names and their order.
 */
package com.alvino.sqlparse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Stack;

import org.junit.Test;

public class SqlReferenceParserTest {

	/**
	 * Joins the token texts with single spaces and no leading space; an empty array gives "", so a
	 * test that finds nothing compares against "".
	 */
	static String names(SqlToken[] tokens) {
		StringBuilder b = new StringBuilder();
		for (SqlToken t : tokens) {
			b.append(b.length() > 0 ? " " : "").append(t.getText());
		}
		return b.toString();
	}

	@Test
	public void eachKindOfStatementNamesItsObjectsInSourceOrderWithTheirPlaces() {
		String view = "CREATE VIEW v_co (id, d) AS\n  SELECT c.id, o.d\n    FROM customer c, orders AS o\n   WHERE c.id = o.id";
		// Only the FROM list is expected here: the view name v_co, its column list, the aliases c
		// and o and the qualified columns c.id and o.d give no reference.
		SqlToken[] refs = SqlReferenceParser.findReferences(view);
		assertEquals("customer orders", names(refs));
		// Lines and columns count from 1. On the third line, "    FROM customer c, orders AS o",
		// four spaces and "FROM " fill columns 1 to 9, so customer starts at column 10; after
		// "customer c, " comes orders, at column 22.
		assertEquals(3, refs[0].getLine());
		assertEquals(10, refs[0].getColumn());
		assertEquals(22, refs[1].getColumn());
		// Unlike the column, the offset counts from 0 across the whole text, so it equals what
		// String.indexOf finds; the length is that of the name alone.
		assertEquals(view.indexOf("orders"), refs[1].getOffset());
		assertEquals(6, refs[1].getLength());

		String body = "CREATE PROCEDURE add_item(p INT)\n"
				+ "  DEFINE v MONEY(8,2);\n"
				+ "  SELECT SUM(total) INTO v FROM items WHERE id = p;\n"
				+ "  INSERT INTO audit (a) VALUES (p);\n"
				+ "  UPDATE stock SET qty = qty - 1 WHERE id = p;\n"
				+ "  LET v = order_total(p);\n"
				+ "  EXECUTE PROCEDURE log_action('x');\n"
				+ "END PROCEDURE;";
		refs = SqlReferenceParser.findReferences(body);
		// INTO v, the parameter p, the DEFINE type MONEY and the aggregate SUM give no reference.
		// The table stock is followed by order_total, called in LET, and log_action, run by
		// EXECUTE PROCEDURE, and both of those are routines.
		assertEquals("items audit stock order_total log_action", names(refs));
		assertEquals(SqlReferenceParser.TABLE_REFERENCE, refs[2].getType());
		assertEquals(SqlReferenceParser.ROUTINE_REFERENCE, refs[3].getType());
		assertEquals(SqlReferenceParser.ROUTINE_REFERENCE, refs[4].getType());
		// log_action is on the seventh line, counting the CREATE PROCEDURE line as the first.
		assertEquals(7, refs[4].getLine());

		// The trigger's own name t, the column after UPDATE OF and the correlation name n give
		// nothing. The table after ON comes first, then the names inside the action list in their
		// order.
		assertEquals("stock check_qty reorder", names(SqlReferenceParser.findReferences("CREATE TRIGGER t UPDATE OF qty ON stock"
				+ " REFERENCING NEW AS n FOR EACH ROW (EXECUTE PROCEDURE check_qty(n.qty), DELETE FROM reorder WHERE id = n.id)")));
		// a table names only the targets of its foreign keys
		assertEquals("customer stock", names(SqlReferenceParser.findReferences(
				"CREATE TABLE orders (id SERIAL NOT NULL PRIMARY KEY, cust INT REFERENCES customer (id),"
				+ " s CHAR(3), FOREIGN KEY (s) REFERENCES stock (code) CONSTRAINT fk_s)")));
	}

	@Test
	public void qualifiedNamesAreSplitIntoTheirWholeParts() {
		// "SELECT * FROM " is 14 characters, so the first reference starts at offset 14, and its
		// length covers all of db@srv:own.tab, not just tab.
		SqlToken[] refs = SqlReferenceParser.findReferences("SELECT * FROM db@srv:own.tab x, other:t2");
		// The token's text is the last part alone, tab, while db, srv and own and the alias x that
		// follows the name are kept on the same token.
		assertEquals("tab", refs[0].getText());
		assertEquals("own", refs[0].getQualifier());
		assertEquals("db", refs[0].getOwner());
		assertEquals("srv", refs[0].getSuffix());
		assertEquals("x", refs[0].getAlias());
		assertEquals(14, refs[0].getOffset());
		assertEquals("db@srv:own.tab".length(), refs[0].getLength());
		// With only a colon, the part before it is the owner and no qualifier is set.
		assertEquals("other", refs[1].getOwner());
		assertNull(refs[1].getQualifier());
		// names equal but for case and a missing qualifier are one entry of a hash set
		assertEquals(1, new HashSet<SqlToken>(Arrays.asList(SqlReferenceParser.findReferences("SELECT * FROM Tab, own.tab"))).size());
	}

	@Test
	public void stringsCommentsAndBuiltinsNameNothing() {
		assertEquals("t1", names(SqlReferenceParser.findReferences(
				"SELECT COUNT(*), UPPER(n) FROM t1 -- FROM t2\n WHERE n = 'FROM t3' { t4(1) } /* t5(1) */")));
	}

	/** The names the query matches among those the statement references. */
	static String matching(String query, String sql) {
		// The expression is parsed once and then tried against each reference in source order, so
		// the result follows the statement's order, not the query's.
		Expression expression = new Expression(query);
		StringBuilder b = new StringBuilder();
		for (SqlToken t : SqlReferenceParser.findReferences(sql)) {
			if (expression.matches(t)) b.append(b.length() > 0 ? " " : "").append(t.getText());
		}
		return b.toString();
	}

	@Test
	public void searchExpressionMatchesNamesByPatternAndOperators() {
		String sql = "SELECT * FROM Customer, orders, items, orders_tmp, own.tab, other.tab2";
		// cust* matches Customer, so case is ignored. ord?rs matches orders, with ? taking the one
		// character e. The parentheses group the AND NOT term under the OR.
		assertEquals("Customer orders", matching("cust* OR (ord?rs AND NOT *_tmp)", sql));
		// & and ! act as AND and NOT: ord* takes orders and orders_tmp, and !*_tmp then drops
		// orders_tmp.
		assertEquals("orders", matching("ord* & !*_tmp", sql));
		// Two terms with no operator between them still give items, although no stock is
		// referenced, so they are not joined as AND.
		assertEquals("items", matching("items stock", sql));
		// A pattern with a dot also tests the qualifier: tab, qualified by own, matches, while
		// tab2, whose name also fits t*, is qualified by other.
		assertEquals("tab", matching("own.t*", sql));
	}

	/**
	 * A node with only its type set, which is all the operator entries handed to processTokens
	 * carry in this test.
	 */
	static SqlNode operator(int type) {
		SqlNode node = new SqlNode();
		node.setType(type);
		return node;
	}

	@Test
	public void precedenceParserReducesTheOlderOperatorThatBindsTighter() {
		PrecedenceParser parser = new PrecedenceParser();
		parser.pushNode(new ExprNode("a"));
		parser.pushNode(new ExprNode("b"));
		parser.pushNode(new ExprNode("c"));
		// AND is pushed last, so it is on top of the stack. With the operands a, b and c already
		// on the node stack, the expected tree has OR at the root and AND as its first child.
		Stack<SqlNode> tokens = new Stack<SqlNode>();
		tokens.push(operator(ExprNode.OR));
		tokens.push(operator(ExprNode.AND));
		parser.processTokens(tokens);
		parser.reduceAll();
		ExprNode root = parser.popNode();
		assertEquals("OR", root.getText());
		assertEquals("AND", root.getChild(0).getText());
	}
}

/*
 * Tests the mini SQL parsing helpers. SPLMiniParser splits a script into StatementInfo records
 * with a keyword, a kind, a parameter and a start and length. SQLCreateParser rewrites CREATE
 * statements by removing schema prefixes, adding an owner and dropping leading comments.
 * SQLFormatter breaks views and triggers onto new lines and strips comments. A final test replays
 * SQLTokenizer after a rewind.
 */
package com.alvino.ifxstudio.miniparse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MiniParseTest {

	/**
	 * The script mixes a line comment, a brace comment holding a semicolon, a semicolon inside a
	 * quoted string, a procedure body with an inner semicolon and a last statement without a
	 * closing semicolon.
	 */
	static final String SCRIPT = "-- the schema\n"
			+ "CREATE TABLE customer (id INT, name CHAR(20));\n"
			+ "{ block comment; }\n"
			+ "create view v_cust(id) AS SELECT id FROM customer WHERE name = 'x;y';\n"
			+ "CREATE PROCEDURE add_c(n CHAR(20))\n"
			+ "  INSERT INTO customer VALUES (0, n);\n"
			+ "END PROCEDURE;\n"
			+ "CREATE TRIGGER trg INSERT ON customer FOR EACH ROW (EXECUTE PROCEDURE add_c('a'));";

	@Test
	public void splitsScriptIntoStatements() {
		StatementInfo[] s = SPLMiniParser.splitStatements(SCRIPT);
		// Four statements: the comments form none, and neither the quoted semicolon nor the
		// semicolon inside the procedure body ends a statement.
		assertEquals(4, s.length);
		// The keyword is the upper-cased statement words together with the object name, even when
		// the source is lower case, as the view shows.
		assertEquals("CREATE TABLE CUSTOMER", s[0].getKeyword());
		assertTrue(s[1].getText().endsWith("name = 'x;y';"));
		assertEquals("CREATE VIEW V_CUST", s[1].getKeyword());
		assertEquals(StatementInfo.CREATE_PROCEDURE, s[2].getType());
		assertEquals("add_c", s[2].getParameter());
		assertTrue(s[2].getText().startsWith("CREATE PROCEDURE") && s[2].getText().endsWith("END PROCEDURE;"));
		// The last statement starts at its CREATE, after the preceding newline, and runs to the
		// end of the script although it has no semicolon.
		assertEquals(SCRIPT.indexOf("CREATE TRIGGER"), s[3].getStart());
		assertEquals(SCRIPT.length() - s[3].getStart(), s[3].getLength());
	}

	@Test
	public void statementKindsAndParameters() {
		StatementInfo[] s = SPLMiniParser.splitStatements("CREATE DATABASE 'mydb'; DATABASE other;"
				+ " UPDATE t SET a = 1; delete from t where a = 1; DROP PROCEDURE p; SELECT 1 FROM t;");
		// Each expected kind matches the statement at the same index; a SELECT has kind 0, and an
		// UPDATE without WHERE gets its own kind.
		int[] kinds = { StatementInfo.CREATE_DATABASE, StatementInfo.SWITCH_DATABASE, StatementInfo.UPDATE_NO_WHERE,
				StatementInfo.DELETE, StatementInfo.DROP_PROCEDURE, 0 };
		assertEquals(kinds.length, s.length);
		for (int i = 0; i < kinds.length; i++) {
			assertEquals(s[i].getText(), kinds[i], s[i].getType());
		}
		// Quotes around a database name are dropped from the parameter.
		assertEquals("mydb", s[0].getParameter());
		assertEquals("other", s[1].getParameter());
		// A script holding only a comment yields an empty array.
		assertEquals(0, SPLMiniParser.splitStatements("  -- only a comment\n").length);
	}

	@Test
	public void createParserStripsSchemaAndAddsOwner() {
		// Both the "db:" prefix and the "own." owner are removed from the created object's name.
		assertEquals("CREATE PROCEDURE p(a int) END PROCEDURE",
				SQLCreateParser.stripSchemaInformation("CREATE PROCEDURE db:own.p(a int) END PROCEDURE"));
		assertEquals("CREATE VIEW v(a) AS SELECT 1 FROM t",
				SQLCreateParser.stripSchemaInformation("CREATE VIEW db:v(a) AS SELECT 1 FROM t"));
		assertEquals("CREATE VIEW v(a) AS SELECT 1 FROM t",
				SQLCreateParser.stripSchemaInformation("CREATE VIEW db:own.v(a) AS SELECT 1 FROM t"));
		assertEquals("CREATE TRIGGER trg INSERT ON t", SQLCreateParser.stripSchemaInformation("CREATE TRIGGER own.trg INSERT ON t"));
		// A quoted owner is added only when the routine name has none, as the FUNCTION case shows.
		assertEquals("CREATE PROCEDURE \"bob\".p() END PROCEDURE",
				SQLCreateParser.addProcOwner("CREATE PROCEDURE p() END PROCEDURE", "bob"));
		assertEquals("CREATE FUNCTION o.f() END FUNCTION", SQLCreateParser.addProcOwner("CREATE FUNCTION o.f() END FUNCTION", "bob"));
		assertEquals("CREATE PROCEDURE p() END PROCEDURE",
				SQLCreateParser.stripFrontCommentsFromCreateProc("-- c\n{x} CREATE PROCEDURE p() END PROCEDURE"));
	}

	@Test
	public void formatterFoldsViewsAndTriggersAndStripsComments() {
		// foldView starts a new line before FROM and before WHERE, keeping the space that came
		// before each keyword.
		assertEquals("CREATE VIEW v(a) AS SELECT a, b \nFROM t1, t2 \nWHERE t1.a = t2.a",
				SQLFormatter.foldView("CREATE VIEW v(a) AS SELECT a, b FROM t1, t2 WHERE t1.a = t2.a"));
		String trigger = SQLFormatter.foldTrigger("CREATE TRIGGER t UPDATE ON x FOR EACH ROW (UPDATE y SET a = 1 WHERE b IN (SELECT c FROM z))");
		// Folding reaches the subquery nested inside the trigger's parentheses.
		assertTrue(trigger, trigger.endsWith("(SELECT c \nFROM z))"));
		// Leading whitespace, line comments and slash-star comments are all removed.
		assertEquals("SELECT 1", SQLFormatter.stripComments("  -- c\n /* d */ SELECT 1"));
	}

	@Test
	public void tokenizerReplaysAfterRewind() {
		SQLTokenizer tokenizer = new SQLTokenizer("select a from t");
		assertEquals(Token.SELECT, tokenizer.getNextToken());
		assertEquals(Token.WORD, tokenizer.getNextToken());
		// After rewind the token text is empty, and the same tokens come back in order from the
		// start.
		tokenizer.rewind();
		assertEquals("", tokenizer.getTokenText());
		assertEquals(Token.SELECT, tokenizer.getNextToken());
		assertEquals("select", tokenizer.getTokenText());
		assertEquals(Token.WORD, tokenizer.getNextToken());
		assertEquals(Token.FROM, tokenizer.getNextToken());
		assertEquals(Token.WORD, tokenizer.getNextToken());
		assertEquals("t", tokenizer.getTokenText());
		// Past the last word the tokenizer returns 0.
		assertEquals(0, tokenizer.getNextToken());
	}
}

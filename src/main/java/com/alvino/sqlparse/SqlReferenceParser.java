/*
 * Finds the database objects named in SQL and SPL source. The constructor tokenizes the whole text
 * once with SPLMiniLexer into SqlNode tokens. parse cuts the tokens into statements at semicolons
 * outside parentheses. segment then walks each statement, records table and routine references on
 * its ExprNode, and recurses through subSegments into parenthesized sub-queries and action lists,
 * which become child nodes. The index arithmetic relies on type and word returning 0 and ""
 * outside the tokens. Most helpers return the index of the last token they used, so the caller's
 * loop resumes after it.
 */
package com.alvino.sqlparse;

import com.alvino.ifxstudio.miniparse.SPLMiniLexer;
import com.alvino.ifxstudio.miniparse.Token;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Vector;

/**
 * Reads Informix SQL/SPL source (CREATE TABLE, VIEW, PROCEDURE, FUNCTION, TRIGGER text and plain
 * statements) into SqlNode tokens and builds the statement tree: one ExprNode per statement or
 * sub-query, with the database objects each names. Comments and quoted strings name nothing.
 */
public class SqlReferenceParser {

	/** SqlNode types: a word, a quoted string, a number; any other token's type is its character. */
	public static final int WORD = TokenTypes.TOKEN_1;
	public static final int STRING = TokenTypes.TOKEN_3;
	public static final int NUMBER = TokenTypes.TOKEN_4;

	/** Reference kinds, the SqlToken's type: a table or view, and a procedure or function. */
	public static final int TABLE_REFERENCE = SqlToken.KIND_1;
	public static final int ROUTINE_REFERENCE = SqlToken.KIND_3;

	/**
	 * Words that make a '(' start a sub-query, and before which a comma splits an action list.
	 */
	private static final HashSet statementWords = words("SELECT INSERT UPDATE DELETE EXECUTE CALL");
	// words after which no alias follows a table name
	private static final HashSet clauseWords = words("WHERE GROUP ORDER HAVING UNION INTERSECT MINUS EXCEPT INNER "
			+ "LEFT RIGHT FULL OUTER CROSS JOIN ON SET VALUES SELECT INTO FOR WITH LIMIT USING INTO "
			+ "REFERENCING BEFORE AFTER WHEN CONSTRAINT");
	// words and built-in functions and types that a '(' may follow without a routine being called
	private static final HashSet builtins = words("IN EXISTS VALUES ANY ALL SOME AND OR NOT KEY CHECK UNIQUE "
			+ "DISTINCT ON AS RETURNING RETURNS RETURN WHEN THEN ELSE IF WHILE SET LIKE MATCHES BETWEEN CASE INTO "
			+ "TABLE MULTISET LIST ROW REFERENCES PRIMARY FOREIGN DEFAULT OF FOR EACH TO BY AT WITH USING FROM "
			+ "SELECT UNION WHERE LET PROCEDURE FUNCTION VIEW INDEX TRIGGER EXECUTE CALL INSERT UPDATE DELETE "
			+ "CHAR CHARACTER VARCHAR NCHAR NVARCHAR LVARCHAR DECIMAL DEC NUMERIC MONEY FLOAT DOUBLE SMALLFLOAT "
			+ "REAL INTEGER INT SMALLINT BIGINT INT8 SERIAL SERIAL8 BIGSERIAL DATETIME INTERVAL DATE BOOLEAN TEXT "
			+ "BYTE BLOB CLOB SUM COUNT AVG MIN MAX STDEV VARIANCE RANGE DBINFO LENGTH CHAR_LENGTH OCTET_LENGTH "
			+ "TRIM LTRIM RTRIM UPPER LOWER INITCAP SUBSTR SUBSTRING REPLACE LPAD RPAD CONCAT NVL DECODE NULLIF "
			+ "COALESCE CAST EXTEND MDY DAY MONTH YEAR WEEKDAY TODAY CURRENT ROUND TRUNC ABS MOD POW POWER SQRT EXP "
			+ "LOG10 LOGN HEX TO_CHAR TO_DATE TO_NUMBER SIN COS TAN ASIN ACOS ATAN ATAN2 CARDINALITY ASCII CHR "
			+ "INSTR LAST_DAY ADD_MONTHS MONTHS_BETWEEN NEXT_DAY CEIL FLOOR SIGN GREATEST LEAST");

	/**
	 * Null becomes "", which tokenizes to no tokens.
	 */
	private final String source;
	/**
	 * Tokens of the whole source, made once; every index in the helpers points into this array.
	 */
	private final SqlNode[] tokens;

	private SqlReferenceParser(String source) {
		this.source = source == null ? "" : source;
		Vector list = tokenize(this.source);
		tokens = (SqlNode[]) list.toArray(new SqlNode[list.size()]);
	}

	private static HashSet words(String list) {
		// Entries are upper case and split on single spaces, to be compared with word().
		return new HashSet(Arrays.asList(list.split(" ")));
	}

	/** The source's tokens as SqlNodes with their type, text, line, column (both 1-based) and offset. */
	public static Vector tokenize(String source) {
		Vector result = new Vector();
		SPLMiniLexer lexer = new SPLMiniLexer();
		lexer.setSourceText(source);
		// The lexer returns 0 at the end of the text.
		for (int code; (code = lexer.getNextToken()) != 0;) {
			SqlNode node = new SqlNode();
			// Codes above 255 become WORD, so keywords and names alike are words; lower codes stay
			// as the character, such as '(' or ';'.
			node.setType(code == Token.STRING ? STRING : code == Token.NUMBER ? NUMBER : code > 255 ? WORD : code);
			node.setText(lexer.yytext());
			int offset = lexer.yyoffset();
			node.setPosition(offset);
			node.setLine(SourceText.countLines(source, offset));
			// The column is 1-based: offset 10 on a line starting at offset 7 gives 4.
			node.setColumn(offset - SourceText.lineStart(source, offset) + 1);
			result.add(node);
		}
		return result;
	}

	/**
	 * The statement tree of the source: the statement itself, or, for several statements (a routine's
	 * body, a script), a node over the whole text with a child per statement.
	 */
	public static ExprNode parse(String source) {
		SqlReferenceParser parser = new SqlReferenceParser(source);
		Vector ranges = new Vector();
		int start = 0;
		// i runs one past the last token, so the final statement is flushed without a trailing
		// ';'.
		for (int i = 0, depth = 0; i <= parser.tokens.length; i++) {
			// Only a ';' at depth 0 splits; for example, "SELECT * FROM a; DELETE FROM b" gives
			// the ranges [0,4) and [5,8).
			if (i == parser.tokens.length || depth == 0 && parser.type(i) == ';') {
				// Empty ranges, from ";;" or a closing ';', are dropped.
				if (i > start) {
					ranges.add(new int[] { start, i });
				}
				start = i + 1;
			} else if (parser.type(i) == '(') {
				depth++;
			} else if (parser.type(i) == ')') {
				depth--;
			}
		}
		// One statement comes back as its own segment, with no root above it.
		if (ranges.size() == 1) {
			int[] range = (int[]) ranges.get(0);
			return parser.segment(range[0], range[1]);
		}
		ExprNode root = new ExprNode(parser.source);
		if (ranges.isEmpty()) {
			// With no tokens at all, the root carries the whole text, type "" and no children.
			root.setSegmentType("");
			return root;
		}
		for (int r = 0; r < ranges.size(); r++) {
			int[] range = (int[]) ranges.get(r);
			ExprNode child = parser.segment(range[0], range[1]);
			if (r == 0) {
				// The root takes the first statement's type and starting position.
				root.setSegmentType(child.getSegmentType());
				root.setPositionFrom(parser.tokens[0]);
			}
			child.setParent(root);
			root.addChild(child);
		}
		return root;
	}

	/** Every object the source names, sub-queries and statements of a body included, in source order. */
	public static SqlToken[] findReferences(String source) {
		Vector all = new Vector();
		collect(parse(source), all);
		SqlToken[] result = (SqlToken[]) all.toArray(new SqlToken[all.size()]);
		// collect gives a node's references before its children's, although a sub-query's names
		// sit among its parent's in the text; the sort restores source order.
		Arrays.sort(result, new TokenOffsetComparator());
		return result;
	}

	private static void collect(ExprNode node, Vector into) {
		SqlToken[] references = node.getReferenceTokens();
		if (references != null) {
			into.addAll(Arrays.asList(references));
		}
		for (int i = 0; i < node.getChildCount(); i++) {
			collect(node.getChild(i), into);
		}
	}

	private int type(int i) {
		// Returns 0 outside the tokens, so lookups at i - 1 or i + 3 need no bounds checks.
		return i >= 0 && i < tokens.length ? tokens[i].getType() : 0;
	}

	private boolean isWord(int i) {
		return type(i) == WORD;
	}

	/** The upper-case text of a word, else "". */
	private String word(int i) {
		return isWord(i) ? tokens[i].getText().toUpperCase(Locale.ROOT) : "";
	}

	private int close(int open, int end) {
		// open must be a '('; for example, ( a ( b ) ) from 0 reaches depth 1, 2, 1, 0, so 5 is
		// returned.
		for (int i = open, depth = 0; i < end; i++) {
			if (type(i) == '(') {
				depth++;
			} else if (type(i) == ')' && --depth == 0) {
				return i;
			}
		}
		// When the parenthesis is unmatched, end is returned, so callers stop at the segment's
		// end.
		return end;
	}

	private boolean startsSubquery(int open) {
		return type(open) == '(' && statementWords.contains(word(open + 1));
	}

	/** One statement or sub-query, tokens start to end (exclusive). */
	private ExprNode segment(int start, int end) {
		// Callers pass end > start, so tokens[end - 1] is the statement's last token.
		SqlNode last = tokens[end - 1];
		// The text runs from the first token's offset to the end of the last token, and whatever
		// lies between is kept.
		ExprNode node = new ExprNode(source.substring(tokens[start].getPosition(), last.getPosition() + last.getText().length()));
		node.setPositionFrom(tokens[start]);
		String type = word(start);
		// For example, CREATE UNIQUE INDEX gives "CREATE INDEX" and EXECUTE PROCEDURE gives
		// "EXECUTE PROCEDURE"; other statements keep their first word, and a segment that does not
		// start with a word gets "".
		if (type.equals("CREATE") || type.equals("DROP") || type.equals("ALTER") || type.equals("EXECUTE")) {
			int kind = start + 1;
			while (kind < end && (word(kind).equals("DBA") || word(kind).equals("UNIQUE") || word(kind).equals("DISTINCT")
					|| word(kind).equals("CLUSTER") || word(kind).equals("TEMP") || word(kind).equals("RAW")
					|| word(kind).equals("STANDARD"))) {
				kind++;
			}
			type = type + " " + word(kind);
		}
		node.setSegmentType(type);
		// In CREATE TRIGGER and CREATE INDEX, the first ON names the table the object is on.
		boolean onTable = type.equals("CREATE TRIGGER") || type.equals("CREATE INDEX");
		for (int i = start, depth = 0; i < end; i++) {
			if (startsSubquery(i)) {
				int close = close(i, end);
				// The sub-query becomes child segments, and i jumps to its ')', so its names are
				// not added here as well.
				subSegments(node, i + 1, close);
				i = close;
				continue;
			}
			if (type(i) == '(') {
				depth++;
			} else if (type(i) == ')') {
				depth--;
			}
			// Words after '.', ':' or '@' belong to a name that was already taken whole from its
			// first part.
			if (!isWord(i) || type(i - 1) == '.' || type(i - 1) == ':' || type(i - 1) == '@' && i > start) {
				continue;
			}
			String w = word(i);
			if (i == start && (w.equals("CREATE") || w.equals("DROP") || w.equals("ALTER"))) {
				// The object's own name is stepped over, so "CREATE PROCEDURE p(" is not read as a
				// call of p.
				i = nameEnd(skipToName(start, end));
			} else if (w.equals("FROM") && depth == 0) {
				// Only at depth 0: in TRIM(LEADING ' ' FROM name), the word after FROM is a
				// column. DELETE FROM reaches its table here too.
				i = tableList(node, i + 1, end);
			} else if (w.equals("JOIN")) {
				i = table(node, i + 1, end, true);
			} else if (w.equals("INTO") && word(i - 1).equals("INSERT")) {
				// Only after INSERT, because SELECT ... INTO in SPL names variables, not a table.
				i = table(node, i + 1, end, true);
			} else if (w.equals("UPDATE") && !word(i - 1).equals("FOR") && isWord(i + 1)
					&& !word(i + 1).equals("OF") && !word(i + 1).equals("ON") && !word(i + 1).equals("STATISTICS")) {
				// Leaves out FOR UPDATE, UPDATE STATISTICS and trigger events such as UPDATE OF c
				// ON t.
				i = table(node, i + 1, end, true);
			} else if (w.equals("REFERENCES")) {
				// Counted as a reference, but with withAlias false it stays out of tableTokens.
				i = table(node, i + 1, end, false);
			} else if (w.equals("ON") && onTable) {
				// Cleared so that later ON words, as in a join, do not count.
				onTable = false;
				i = table(node, i + 1, end, false);
			} else if (w.equals("EXECUTE") && (word(i + 1).equals("PROCEDURE") || word(i + 1).equals("FUNCTION"))) {
				// i + 2 skips the PROCEDURE or FUNCTION word.
				i = routine(node, i + 2);
			} else if (w.equals("CALL")) {
				i = routine(node, i + 1);
			} else if (type(nameEnd(i) + 1) == '(' && !builtins.contains(w)) {
				// Any other name followed by '(' is a routine call unless its first word is a
				// builtin: get_rate(c) counts, while COUNT(*) and CHAR(10) do not.
				i = routine(node, i);
			}
		}
		return node;
	}

	/** The segments of a parenthesized sub-query or trigger action list, split at commas before a statement. */
	private void subSegments(ExprNode parent, int start, int end) {
		// i reaches end itself, to flush the last piece.
		for (int i = start, from = start, depth = 0; i <= end; i++) {
			// A comma splits only at depth 0 before a statement word, as in (EXECUTE PROCEDURE
			// p(a), UPDATE t SET x = 1); commas in a select list stay.
			if (i == end || depth == 0 && type(i) == ',' && statementWords.contains(word(i + 1))) {
				if (i > from) {
					ExprNode child = segment(from, i);
					child.setParent(parent);
					parent.addChild(child);
				}
				from = i + 1;
			} else if (type(i) == '(') {
				depth++;
			} else if (type(i) == ')') {
				depth--;
			}
		}
	}

	/** The index of the object name after CREATE/DROP/ALTER and its kind words, else of the next token. */
	private int skipToName(int start, int end) {
		// Any of these words later in the segment counts; the name is the token after the first
		// one found.
		for (int i = start + 1; i < end; i++) {
			if (word(i).equals("TABLE") || word(i).equals("VIEW") || word(i).equals("PROCEDURE")
					|| word(i).equals("FUNCTION") || word(i).equals("TRIGGER") || word(i).equals("INDEX")) {
				return i + 1;
			}
		}
		// With no such word, the result is the token after the first one.
		return start + 1;
	}

	/** The index of the last token of the [db[@server]:][owner.]name at i. */
	private int nameEnd(int i) {
		int j = i;
		// For example, stores@srv:own.cust at 0: the db@server: prefix moves j to 4, own.cust
		// moves it to 6, and 6 is returned.
		if (isWord(j) && type(j + 1) == '@' && isWord(j + 2) && type(j + 3) == ':') {
			j += 4;
		} else if (isWord(j) && type(j + 1) == ':') {
			j += 2;
		}
		// The owner may be a quoted string, as in "own".cust.
		if ((isWord(j) || type(j) == STRING) && type(j + 1) == '.' && isWord(j + 2)) {
			j += 2;
		}
		// When the last piece is not a word, the result is i itself.
		return isWord(j) ? j : i;
	}

	/** A reference to the name at i, split into database, server, owner and name. */
	private SqlToken reference(int i, int kind) {
		int last = nameEnd(i);
		if (!isWord(last)) {
			return null;
		}
		// Built from the name's last token, spanning back to the first.
		SqlToken token = new SqlToken(tokens[last], kind);
		token.setSpanFrom(tokens[i], tokens[last]);
		int at = i;
		// With a db: or db@server: prefix, the first word goes to setOwnerFrom and the server word
		// to setSuffixFrom; at then points past the ':'.
		if (type(at + 1) == '@' || type(at + 1) == ':') {
			token.setOwnerFrom(tokens[at]);
			if (type(at + 1) == '@') {
				token.setSuffixFrom(tokens[at + 2]);
				at += 2;
			}
			at += 2;
		}
		// A word left before the name is the part before the '.'; in the example above, at = 4
		// gives own.
		if (at < last) {
			token.setQualifierFrom(tokens[at]);
		}
		return token;
	}

	/** A table or view at i, with its alias; returns the index of its last token. */
	private int table(ExprNode node, int i, int end, boolean withAlias) {
		SqlToken token = i < end ? reference(i, TABLE_REFERENCE) : null;
		if (token == null) {
			// i - 1 lets the caller's i++ look at token i itself next.
			return i - 1;
		}
		int last = nameEnd(i);
		if (withAlias) {
			// An optional AS comes first, then a word that is not a clause word: "orders o WHERE"
			// gives alias o, while "orders WHERE" gives none.
			int alias = word(last + 1).equals("AS") ? last + 2 : last + 1;
			if (alias < end && isWord(alias) && !clauseWords.contains(word(alias))) {
				token.setAlias(tokens[alias].getText());
				last = alias;
			}
		}
		// withAlias also decides whether the token joins tableTokens.
		node.addReference(token, withAlias);
		return last;
	}

	/** The tables after FROM, separated by commas; returns the index of the list's last token. */
	private int tableList(ExprNode node, int i, int end) {
		while (i < end) {
			// Skips the OUTER of FROM a, OUTER b.
			if (word(i).equals("OUTER")) {
				i++;
			}
			if (startsSubquery(i)) {
				int close = close(i, end);
				// A derived table's sub-query becomes child segments; its alias is passed over and
				// not stored.
				subSegments(node, i + 1, close);
				i = close;
				int alias = word(i + 1).equals("AS") ? i + 2 : i + 1;
				if (isWord(alias) && !clauseWords.contains(word(alias))) {
					i = alias;
				}
			} else if (word(i).equals("TABLE") && type(i + 1) == '(') {
				// A TABLE(...) expression is skipped whole and names nothing here.
				i = close(i + 1, end);
			} else {
				i = table(node, i, end, true);
			}
			// The list ends at the first entry not followed by a comma: in FROM a x, OUTER b
			// WHERE, it returns b's index.
			if (type(i + 1) != ',') {
				return i;
			}
			// Moves past the comma to the next entry.
			i += 2;
		}
		return i;
	}

	/** A procedure or function named at i; returns the index of the name's last token. */
	private int routine(ExprNode node, int i) {
		SqlToken token = reference(i, ROUTINE_REFERENCE);
		if (token == null) {
			// With no name, i is returned, so the caller moves on to the next token.
			return i;
		}
		node.addReference(token, false);
		// Returns the name's last token, so the loop resumes after the whole name.
		return nameEnd(i);
	}
}

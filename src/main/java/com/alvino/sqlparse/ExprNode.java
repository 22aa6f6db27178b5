/*
 * Extends SqlToken with a segment type and two reference lists made on first use, which
 * SqlReferenceParser fills through addReference as it builds segments. The static helpers give
 * Expression the precedence, text and arity of the OR, AND and NOT operators.
 */
package com.alvino.sqlparse;

import java.util.Vector;

/**
 * A node of an expression or statement tree: an SqlToken with children. Operator nodes carry the
 * operator's text; the operators are the search expression's OR, AND and NOT. A statement segment
 * carries its kind, its text, the tables it reads or writes (with aliases) and every object it names.
 */
public class ExprNode extends SqlToken {

	/**
	 * These repeat the TokenTypes values, so token types and these constants compare directly.
	 */
	public static final int OR = TokenTypes.OR;
	public static final int AND = TokenTypes.AND;
	public static final int NOT = TokenTypes.NOT;

	/**
	 * Null until set; the parser stores, for example, "SELECT" or "CREATE TRIGGER", or "" for
	 * empty source.
	 */
	private String segmentType;
	private Vector tableTokens;
	/**
	 * Both lists are made on first use, so a node with no references returns null from the
	 * getters.
	 */
	private Vector referenceTokens;

	public ExprNode(String text) {
		setText(text);
	}

	public ExprNode getChild(int index) {
		return getChildren()[index];
	}

	public String getSegmentType() {
		return segmentType;
	}

	public void setSegmentType(String segmentType) {
		this.segmentType = segmentType;
	}

	/** The tables and views of FROM, JOIN, INTO, UPDATE and DELETE FROM, as SqlTokens; null when none. */
	public Vector getTableTokens() {
		return tableTokens;
	}

	/** Every object this segment names, its sub-segments left out; null when none. */
	public SqlToken[] getReferenceTokens() {
		// A new array on each call; changing it leaves the node's list as it is.
		return referenceTokens == null ? null
				: (SqlToken[]) referenceTokens.toArray(new SqlToken[referenceTokens.size()]);
	}

	void addReference(SqlToken token, boolean table) {
		if (referenceTokens == null) {
			referenceTokens = new Vector();
		}
		referenceTokens.add(token);
		// Table references also go into tableTokens, so that list is a subset of the references,
		// in the same order.
		if (table) {
			if (tableTokens == null) {
				tableTokens = new Vector();
			}
			tableTokens.add(token);
		}
	}

	/** How tightly the operator binds, higher binds tighter, 0 when the type is no operator. */
	public static int precedence(int tokenType) {
		switch (tokenType) {
			case OR:
				return 1;
			case AND:
				return 2;
			case NOT:
				return 3;
			default:
				return 0;
		}
	}

	/**
	 * Expression.matches tells operator nodes apart by comparing their text with these strings;
	 * any other type gives its decimal number.
	 */
	public static String tokenText(int tokenType) {
		switch (tokenType) {
			case OR:
				return "OR";
			case AND:
				return "AND";
			case NOT:
				return "NOT";
			default:
				return String.valueOf(tokenType);
		}
	}

	public static boolean isUnary(int tokenType) {
		return tokenType == NOT;
	}
}

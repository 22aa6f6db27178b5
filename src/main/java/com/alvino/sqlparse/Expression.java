/*
 * Parses the query once, in the constructor, into an ExprNode tree that matches then walks for
 * each SqlToken. nextToken cuts the trimmed text into patterns and the one-character tokens ( ) &
 * | !, moving position forward. Nested parse calls share that cursor, so each call returns just
 * after the ')' it read. parse feeds operands and operators to a PrecedenceParser and puts an OR
 * between operands that stand side by side. Leaves compare names with SourceText.matchWildcard.
 */
package com.alvino.sqlparse;

import java.util.Locale;

/**
 * A database search query: object-name patterns with '*' and '?', combined with AND, OR and NOT (also
 * spelled '&', '|' and '!') and parentheses; names side by side count as OR. It tells whether a
 * reference token matches.
 */
public class Expression {

	private final String text;
	private final ExprNode root;
	/**
	 * Cursor into text, shared by the recursive parse calls.
	 */
	private int position;

	public Expression(String text) {
		this.text = text == null ? "" : text.trim();
		root = parse();
	}

	/** Whether the reference's name (or owner.name, for a pattern with a '.') matches the query. */
	public boolean matches(SqlToken reference) {
		// With no operands, as with blank text or only "()", root is null and nothing matches.
		return root != null && matches(root, reference);
	}

	private static boolean matches(ExprNode node, SqlToken reference) {
		if (node.getChildCount() == 0) {
			String pattern = node.getText();
			String name = reference.getText();
			// For example, pattern "own.cust*" compares "own.customer" for qualifier own and name
			// customer; a pattern without a dot sees the bare name.
			if (pattern.indexOf('.') >= 0 && reference.getQualifier() != null) {
				name = reference.getQualifier() + "." + name;
			}
			return SourceText.matchWildcard(pattern, name);
		}
		String operator = node.getText();
		if (operator.equals(ExprNode.tokenText(ExprNode.NOT))) {
			return !matches(node.getChild(0), reference);
		}
		boolean left = matches(node.getChild(0), reference);
		// A binary node with one child counts its right side as false.
		boolean right = node.getChildCount() > 1 && matches(node.getChild(1), reference);
		return operator.equals(ExprNode.tokenText(ExprNode.AND)) ? left && right : left || right;
	}

	/** Operands and operators up to the end or a ')', through PrecedenceParser. */
	private ExprNode parse() {
		PrecedenceParser parser = new PrecedenceParser();
		boolean operandLast = false;
		// A ')' ends this level; at the top level, the text after it is not read.
		for (String token; (token = nextToken()) != null && !token.equals(")");) {
			int operator = operatorType(token);
			if (operator == 0 || token.equals("(")) {
				if (operandLast) {
					// Side-by-side operands: "cust* orders" reads as cust* OR orders.
					reduce(parser, ExprNode.OR);
				}
				ExprNode operand = token.equals("(") ? parse() : new ExprNode(token);
				// Empty parentheses give null, so nothing is pushed and the next operand is not
				// joined by OR.
				if (operand != null) {
					parser.pushNode(operand);
				}
				operandLast = operand != null;
				continue;
			}
			if (!ExprNode.isUnary(PrecedenceParser.mapTokenType(operator))) {
				reduce(parser, operator);
			} else if (operandLast) {
				// NOT after an operand gets an OR first: "emp* !temp*" reads as emp* OR NOT temp*.
				reduce(parser, ExprNode.OR);
				parser.pushToken(operator);
			} else {
				parser.pushToken(operator);
			}
			// After any operator, the next operand does not count as side by side.
			operandLast = false;
		}
		parser.reduceAll();
		return parser.isNodeStackEmpty() ? null : parser.popNode();
	}

	/** Reduces the operators that bind at least as tightly as the binary operator, then pushes it. */
	private static void reduce(PrecedenceParser parser, int operator) {
		// Reducing on equal precedence too makes a chain such as a OR b OR c group from the left.
		while (!parser.isOperatorStackEmpty() && parser.comparePrecedence(PrecedenceParser.mapTokenType(operator)) >= 0) {
			parser.reduceTop();
		}
		parser.pushToken(operator);
	}

	/** The token type of an operator: AND, OR, NOT, or the '&' and '|' spellings; 0 for a pattern. */
	private static int operatorType(String token) {
		// The ROOT locale keeps case folding independent of the default locale; "and", "Or" and
		// "AND" all count as operators, so no pattern can have those names.
		String word = token.toUpperCase(Locale.ROOT);
		if (word.equals("AND")) {
			return ExprNode.AND;
		} else if (word.equals("OR")) {
			return ExprNode.OR;
		} else if (word.equals("NOT") || word.equals("!")) {
			return ExprNode.NOT;
		} else if (word.equals("&")) {
			// The sign spellings keep their own token types here; parse passes them through
			// PrecedenceParser.mapTokenType before testing for NOT.
			return TokenTypes.AND_SIGN;
		} else if (word.equals("|")) {
			return TokenTypes.OR_SIGN;
		}
		return 0;
	}

	private String nextToken() {
		while (position < text.length() && Character.isWhitespace(text.charAt(position))) {
			position++;
		}
		if (position >= text.length()) {
			return null;
		}
		int start = position;
		// For example, "a&b" gives "a", "&" and "b", while '*', '?' and '.' stay inside patterns.
		if ("()&|!".indexOf(text.charAt(position)) >= 0) {
			position++;
		} else {
			while (position < text.length() && !Character.isWhitespace(text.charAt(position))
					&& "()&|!".indexOf(text.charAt(position)) < 0) {
				position++;
			}
		}
		return text.substring(start, position);
	}

	public String toString() {
		return text;
	}
}

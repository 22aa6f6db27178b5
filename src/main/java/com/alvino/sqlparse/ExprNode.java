package com.alvino.sqlparse;

/**
 * A node of an expression or statement tree: an SqlToken with children. Operator nodes carry the
 * operator's text; the operators are the search expression's OR, AND and NOT.
 */
public class ExprNode extends SqlToken {

	public static final int OR = TokenTypes.TOKEN_268;
	public static final int AND = TokenTypes.TOKEN_267;
	public static final int NOT = TokenTypes.TOKEN_269;

	public ExprNode(String text) {
		setText(text);
	}

	public ExprNode getChild(int index) {
		return getChildren()[index];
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

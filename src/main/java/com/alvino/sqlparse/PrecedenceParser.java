package com.alvino.sqlparse;

import java.util.Stack;

/**
 * Builds ExprNode trees from operators and operand nodes. The instance stacks are not
 * synchronized, and enabled is static, so it is shared by every parser.
 */
public class PrecedenceParser {

	private static boolean enabled;
	public static void setEnabled(boolean enabled) { PrecedenceParser.enabled = enabled; }

	Stack operatorStack = new Stack();
	Stack nodeStack = new Stack();
	
	// returns the operator stack top's precedence minus the given token's precedence,
	// or -1 if the operator stack is empty
	int comparePrecedence(int tokenType) {
		// The -1 for an empty stack is the same value as a top one precedence level below the
		// token.
		if(operatorStack.isEmpty()) return -1;
		int p = ExprNode.precedence(tokenType); 
		
		int o = ExprNode.precedence(((Integer)operatorStack.peek()).intValue());
		return (o - p);
	}
	
	int topPrecedence() {
		// An empty stack reports 0, so any token with a positive precedence compares higher.
		return operatorStack.isEmpty() ? 0 : 
			ExprNode.precedence(((Integer)operatorStack.peek()).intValue());
	}
	
	void pushNode(ExprNode node) {
		nodeStack.push(node);
	}
		
	/**
	 * Pops tokenStack until it is empty, so the caller's stack is consumed and the token pushed
	 * last is handled first.
	 */
	void processTokens(Stack tokenStack) {
		if(tokenStack == null) return;
		while(!tokenStack.isEmpty()) {
			SqlNode token = (SqlNode)tokenStack.pop();
			int tokenType = mapTokenType(token.getType());
			if(isOperatorStackEmpty()) {
				pushOperator(tokenType);
				continue;
			}
			int prec = ExprNode.precedence(tokenType);
			// reduce the older tops while they bind at least as tightly as the new operator
			while(!isOperatorStackEmpty() && topPrecedence() >= prec) {
				reduceTop();				
			}
			pushOperator(tokenType);
		}
	}
	
	void pushOperator(int tokenType) {
		operatorStack.push(new Integer(tokenType));
	}	

	public static int mapTokenType(int tokenType) { 
		switch(tokenType) {

			// The '|' and '&' spellings are rewritten to OR and AND before any precedence lookup, so
			// both pairs share one precedence.
			case TokenTypes.OR_SIGN :
				return TokenTypes.OR;
			case TokenTypes.AND_SIGN :
				return TokenTypes.AND;
		}
		
		return tokenType;
	}
	
	void pushToken(int tokenType) {
		pushOperator(mapTokenType(tokenType));
	}
	
	boolean isOperatorStackEmpty() { return operatorStack.isEmpty(); }
	
	void reduceTop() {
		
		Integer operator = (Integer)operatorStack.pop();
		
		int count = ExprNode.isUnary(operator.intValue()) ? 1 : 2;
		ExprNode node = new ExprNode(ExprNode.tokenText(operator.intValue()));
		// Stops early when operands run out, so a node can end up with fewer children than its
		// arity. For binary operators the right operand is popped and added first.
		for(int i = 0; i < count && nodeStack.size() > 0; i++) {
			ExprNode child = (ExprNode)nodeStack.pop();
			child.setParent(node);
			node.addChild(child);
		}
		
		nodeStack.push(node);
	}

	void reduceAll() {
		while(!operatorStack.isEmpty()) reduceTop();
	}

	boolean isNodeStackEmpty() { return nodeStack.isEmpty(); }	
	ExprNode popNode() { return (ExprNode)nodeStack.pop(); }	
}

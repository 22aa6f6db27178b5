/*
 * Pairs the referring object's full text with the token that marks the reference; each position
 * getter reads the token on every call, so later changes to the token show through.
 */
package com.alvino.refanalyzer.impl;

import com.alvino.ifxstudio.api.reference.ReferenceContext;
import com.alvino.sqlparse.SqlToken;

/**
 * Where a reference stands: the referring source text and the reference's line, column, offset and length.
 */
class SyntaxContext implements ReferenceContext {
	final String syntax;
	final SqlToken token;

	SyntaxContext(String syntax, SqlToken token) {
		this.syntax = syntax;
		this.token = token;
	}

	public int getLine() {
		return token.getLine();
	}

	public int getColummn() {
		return token.getColumn();
	}

	public String getSyntax() {
		return syntax;
	}

	public int getPosition() {
		return token.getPosition();
	}

	public int getLength() {
		return token.getLength();
	}
}

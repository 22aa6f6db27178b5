/*
 * Declares only accessors, with no behavior, through which a token reports its line, column,
 * position and offset.
 */
package com.alvino.sqlparse;

/**
 * Where a token stands in its source text: 1-based line and column, and its character offset (the
 * position, as SqlNode names it).
 */
public interface TokenPosition {

	int getLine();

	int getColumn();

	int getPosition();

	int getOffset();
}

/*
 * Extends the ANTLR CommonToken into a parse-tree node by adding a column, a character position, a
 * marked flag and an array of child nodes filled from a Vector.
 */
package com.alvino.sqlparse;

import antlr.CommonToken;

import java.util.Vector;

public class SqlNode extends CommonToken {
	
	protected int column;
	protected int position;
	
	public int getColumn() { return column; }
	public int getPosition() { return position; }
	
	public void setColumn(int column) { this.column = column; } 
	public void setPosition(int position) { this.position = position; } 
	
	protected boolean marked;
	public boolean isMarked() { return marked; }
	public void setMarked(boolean marked) { this.marked = marked; } 
	
	/**
	 * Held as null rather than an empty array when there are no children, which hasChildren
	 * accounts for.
	 */
	protected SqlNode[] children;
	
	// a null or empty vector clears the children
	public void setChildren(Vector children) {
		this.children = children != null && children.size() > 0 ? 
				(SqlNode[]) children.toArray(new SqlNode[children.size()]) : null;
	}
	public SqlNode[] getChildren() { return children; }
	public boolean hasChildren() { 
		return children != null && children.length > 0; 
	}
}

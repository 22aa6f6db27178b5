/*
 * Base implementation of ParsedStatement that stores the statement text, an attached
 * PreparedStatement, status, update count and executing flag. It also holds an optional property
 * map. It supplies defaults that subclasses can override: type 0, no parameter, results possible,
 * and a span that starts at 0 and covers the whole text. Nothing in this class assigns keyword, so
 * getKeyword returns null unless a subclass sets it.
 */
package com.alvino.ifxstudio.miniparse;

import java.sql.PreparedStatement;
import java.util.HashMap;

public abstract class DefaultParsedStatement implements ParsedStatement {
	protected String text;
	protected PreparedStatement prepared;
	protected String keyword;
	protected HashMap properties;
	protected String status;
	protected int updateCount;
	protected boolean isExecuting;

	public DefaultParsedStatement(String text) {
		this.text = text;
	}

	public String getText() {
		return this.text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public int getType() {
		return 0;
	}

	public boolean mayProduceResults() {
		return true;
	}

	public String getParameter() {
		return null;
	}

	public PreparedStatement getPreparedStatement() {
		return this.prepared;
	}

	public void setPreparedStatement(PreparedStatement ps) {
		this.prepared = ps;
	}

	public String getKeyword() {
		return this.keyword;
	}

	public int getStart() {
		return 0;
	}

	/**
	 * With getStart fixed at 0 this span covers the full text; a null text makes this throw
	 * NullPointerException.
	 */
	public int getLength() {
		return this.text.length();
	}

	public Object getProperty(Object property) {
		// Lookups before the first putProperty return null without creating the map.
		return this.properties == null ? null : this.properties.get(property);
	}

	public void putProperty(Object property, Object value) {
		// The map is created lazily on the first put, and a repeated key replaces its earlier
		// value.
		if (this.properties == null) {
			this.properties = new HashMap();
		}

		this.properties.put(property, value);
	}

	public int getUpdateCount() {
		return this.updateCount;
	}

	public void setUpdateCount(int count) {
		this.updateCount = count;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStatus() {
		return this.status;
	}

	public void setExecuting(boolean state) {
		this.isExecuting = state;
	}

	public boolean isExecuting() {
		return this.isExecuting;
	}
}

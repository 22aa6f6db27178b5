/*
 * Contract for one parsed SQL statement: its text, span, type and keyword, an attached
 * PreparedStatement, arbitrary keyed properties, and execution state as status, update count and
 * executing flag.
 */
package com.alvino.ifxstudio.miniparse;

import java.sql.PreparedStatement;

public interface ParsedStatement {

	String getText();
	
	int getType();
	
	String getParameter();

	boolean mayProduceResults();
	
	PreparedStatement getPreparedStatement();
	
	void setPreparedStatement(PreparedStatement ps);
	
	String getKeyword();
	
	int getStart();
	
	int getLength();
	
	Object getProperty(Object key);
	
	void putProperty(Object key, Object value);
	
	int getUpdateCount();
	
	void setUpdateCount(int code);
	
	void setStatus(String status);
	
	String getStatus();
	
	void setExecuting(boolean state);
	
	boolean isExecuting();
}

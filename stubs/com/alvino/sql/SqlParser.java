// Stand-in for the host IDE's SqlParser: turns SQL text into a segment tree.
package com.alvino.sql;

public interface SqlParser {
    SqlSegment parse(String sqlText) throws Exception;
}

// Stand-in for the host IDE's SqlParserFactory: makes a parser for a connection.
package com.alvino.sql;

public interface SqlParserFactory {
    SqlParser createParser(long connectionId);
}

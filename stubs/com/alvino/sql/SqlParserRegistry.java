// Stand-in for the host IDE's SqlParserRegistry: parser factories registered by name.
package com.alvino.sql;

import java.util.HashMap;

public class SqlParserRegistry {
    private static final HashMap factories = new HashMap();

    public static synchronized void registerParser(String name, SqlParserFactory factory) {
        factories.put(name, factory);
    }

    // the names the factories were registered under, as the host lists its SQL dialects
    public static synchronized String[] getParserNames() {
        return (String[]) factories.keySet().toArray(new String[factories.size()]);
    }

    // a new parser from the factory registered under the name, or null
    public static synchronized SqlParser getParser(String name) {
        SqlParserFactory factory = (SqlParserFactory) factories.get(name);
        return factory == null ? null : factory.createParser(0L);
    }
}

// Stand-in for the host IDE's DatabaseAccessor: one connection to a database (user, database, session, objects).
package com.alvino.ifxstudio.api.db;

import com.alvino.ifxstudio.api.tableeditor.TETableMetaData;

import java.sql.SQLException;

public interface DatabaseAccessor {
    String getUserName();

    String getDatabase();

    Session getSession();

    TETableMetaData getTableMetaData(DatabaseObject object) throws SQLException, FunctionNotSupportedException;

    // all objects of the database in script order
    DatabaseObject[] getObjects();
}

// Stand-in for the host IDE's DatabaseObject: an explorer node that is one object of a database.
package com.alvino.ifxstudio.api.db;

import com.alvino.ifxstudio.api.explorer.StudioNode;

import java.sql.SQLException;

public interface DatabaseObject extends StudioNode {
    DatabaseAccessor getAccessor();

    String getName();

    String getOwner();

    String getDatabase();

    String getTypeDescription();

    int getType();

    int getID();

    String getSyntax(int mode, int options) throws SQLException;
}

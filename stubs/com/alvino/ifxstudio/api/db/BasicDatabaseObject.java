// Stand-in for the host IDE's BasicDatabaseObject: a plain database object, an explorer node with the defaults.
package com.alvino.ifxstudio.api.db;

import com.alvino.ifxstudio.api.explorer.AbstractStudioNode;

import java.sql.SQLException;

public class BasicDatabaseObject extends AbstractStudioNode implements DatabaseObject {
    protected DatabaseAccessor accessor;
    protected String owner;
    protected String name;

    public BasicDatabaseObject(DatabaseAccessor accessor, String owner, String name) {
        this.accessor = accessor;
        this.owner = owner;
        this.name = name;
    }

    public DatabaseAccessor getAccessor() { return accessor; }

    public String getName() { return name; }

    public String getOwner() { return owner; }

    public String getDatabase() { return accessor == null ? null : accessor.getDatabase(); }

    public String getTypeDescription() { return "object"; }

    public int getType() { return 0; }

    public int getID() { return 0; }

    public String getSyntax(int mode, int options) throws SQLException { return ""; }

    public String getCaption() { return name; }

    public String getSpecification() { return owner == null ? name : owner + "." + name; }

    public String getTooltip() { return getSpecification(); }
}

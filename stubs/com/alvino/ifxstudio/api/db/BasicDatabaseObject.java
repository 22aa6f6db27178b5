// Stand-in for the host IDE's BasicDatabaseObject: a plain database object with blank icon and no actions.
package com.alvino.ifxstudio.api.db;

import com.alvino.ifxstudio.api.action.StudioAction;
import com.alvino.ifxstudio.api.explorer.CustomActionEvent;
import com.alvino.ifxstudio.api.explorer.NodeEvent;
import com.alvino.ifxstudio.api.explorer.StudioNode;
import com.alvino.ifxstudio.util.IconLoader;

import java.sql.SQLException;
import java.util.HashMap;

import javax.swing.Icon;

public class BasicDatabaseObject implements DatabaseObject {
    protected DatabaseAccessor accessor;
    protected String owner;
    protected String name;
    private final HashMap properties = new HashMap();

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

    public Icon getIcon(int hint) { return IconLoader.getIcon(null); }

    public Icon getIcon() { return getIcon(0); }

    public boolean allowsChildren() { return false; }

    public String getCaption() { return name; }

    public String getSpecification() { return owner == null ? name : owner + "." + name; }

    public String getTooltip() { return getSpecification(); }

    public Object getProperty(Object key) { return properties.get(key); }

    public void putProperty(Object key, Object value) { properties.put(key, value); }

    public StudioAction[] getCustomActions() { return new StudioAction[0]; }

    public boolean isActionSupported(int action) { return false; }

    public boolean isActionEnabled(int action) { return false; }

    public int performCustomAction(CustomActionEvent event) { return 0; }

    public StudioNode[] getChildren(boolean refresh) { return null; }

    public int processEvent(NodeEvent event) { return 0; }

    public Class getDocumentClass(int type) { return null; }
}

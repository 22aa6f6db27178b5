// Stand-in for the host IDE's IfxIndex: a plain index record (type "D" = duplicates allowed, "U" = unique).
package com.alvino.ifxstudio.informix.tableeditor;

import com.alvino.ifxstudio.api.tableeditor.TEColumn;
import com.alvino.ifxstudio.api.tableeditor.TEIndex;

public class IfxIndex implements TEIndex {
    private final String name;
    private final String owner;
    private final TEColumn[] columns;
    private final boolean enabled;
    private boolean clustered;
    private String type = "D";

    // the schema context is not kept: nothing asks an index for it
    public IfxIndex(String name, String owner, TEColumn[] columns, Object context, boolean enabled) {
        this.name = name;
        this.owner = owner;
        this.columns = columns == null ? new TEColumn[0] : columns;
        this.enabled = enabled;
    }

    public String getName() {
        return name;
    }

    public TEColumn[] getColumnList() {
        return columns;
    }

    public String getOwner() {
        return owner;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type == null ? "D" : type;
    }

    public boolean isClustered() {
        return clustered;
    }

    public void setClustered(boolean clustered) {
        this.clustered = clustered;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String toString() {
        return name;
    }
}

// Stand-in for the host IDE's TEIndex: one index of a table.
package com.alvino.ifxstudio.api.tableeditor;

public interface TEIndex {
    String getName();

    String getOwner();

    String getType();

    boolean isClustered();

    void setClustered(boolean clustered);

    boolean isEnabled();

    TEColumn[] getColumnList();
}

// Stand-in for the host IDE's TEColumn: one column of a table.
package com.alvino.ifxstudio.api.tableeditor;

public interface TEColumn {
    String getName();

    String getType();

    ColumnType getColumnType();

    int getPhysicalPosition();

    boolean isPrimaryKey();

    boolean isForeignKey();
}

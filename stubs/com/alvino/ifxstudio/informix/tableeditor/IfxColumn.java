// Stand-in for the host IDE's IfxColumn: a plain column record.
package com.alvino.ifxstudio.informix.tableeditor;

import com.alvino.ifxstudio.api.tableeditor.ColumnType;
import com.alvino.ifxstudio.api.tableeditor.TEColumn;

public class IfxColumn implements TEColumn {
    private final String name;
    private final ColumnType columnType;
    private final int position;
    private final Object context;
    private final boolean nullable;
    private final Object defaultValue;
    private final Object checkValue;
    private boolean primaryKey;
    private boolean foreignKey;
    private String type;

    public IfxColumn(String name, ColumnType columnType, int position, Object context, boolean nullable,
            Object defaultValue, Object checkValue, boolean primaryKey) {
        this.name = name;
        this.columnType = columnType;
        this.position = position;
        this.context = context;
        this.nullable = nullable;
        this.defaultValue = defaultValue;
        this.checkValue = checkValue;
        this.primaryKey = primaryKey;
    }

    public String getName() {
        return name;
    }

    // null unless set: callers then ask getColumnType()
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public ColumnType getColumnType() {
        return columnType;
    }

    public int getPhysicalPosition() {
        return position;
    }

    public boolean isPrimaryKey() {
        return primaryKey;
    }

    public void setPrimaryKey(boolean primaryKey) {
        this.primaryKey = primaryKey;
    }

    public boolean isForeignKey() {
        return foreignKey;
    }

    public void setForeignKey(boolean foreignKey) {
        this.foreignKey = foreignKey;
    }

    public String toString() {
        return name;
    }
}

// Stand-in for the host IDE's IfxConstraint: a plain constraint record (type "P", "R", "U" or "C").
package com.alvino.ifxstudio.informix.tableeditor;

import com.alvino.ifxstudio.api.tableeditor.TEConstraint;
import com.alvino.ifxstudio.api.tableeditor.TEIndex;

public class IfxConstraint implements TEConstraint {
    private final String name;
    private final String owner;
    private final String type;
    private final Object context;
    private final int id;
    private Object table;
    private String expression;
    private TEIndex index;
    private TEConstraint refConstraint;

    public IfxConstraint(String name, String owner, String type, Object context, int id) {
        this.name = name;
        this.owner = owner;
        this.type = type;
        this.context = context;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getOwner() {
        return owner;
    }

    public String getType() {
        return type;
    }

    public int getId() {
        return id;
    }

    // the table set with setTable, else the schema context the constraint was made in
    public Object getTable() {
        return table != null ? table : context;
    }

    public void setTable(Object table) {
        this.table = table;
    }

    public String getExpression() {
        return expression;
    }

    public void setExpression(String expression) {
        this.expression = expression;
    }

    public TEIndex getIndex() {
        return index;
    }

    public void setIndex(TEIndex index) {
        this.index = index;
    }

    public TEConstraint getRefConstraint() {
        return refConstraint;
    }

    public void setRefConstraint(TEConstraint refConstraint) {
        this.refConstraint = refConstraint;
    }

    public String toString() {
        return name;
    }
}

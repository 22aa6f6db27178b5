// Stand-in for the host IDE's TEConstraint: one constraint of a table (primary key, foreign key, unique, check).
package com.alvino.ifxstudio.api.tableeditor;

public interface TEConstraint {
    String getName();

    String getOwner();

    String getType();

    int getId();

    Object getTable();

    String getExpression();

    void setExpression(String expression);

    TEIndex getIndex();

    void setIndex(TEIndex index);

    TEConstraint getRefConstraint();

    void setRefConstraint(TEConstraint refConstraint);
}

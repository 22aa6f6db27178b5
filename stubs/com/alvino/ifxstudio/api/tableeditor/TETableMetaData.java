// Stand-in for the host IDE's TETableMetaData: a table's CREATE statement, columns, indexes and constraints.
package com.alvino.ifxstudio.api.tableeditor;

public interface TETableMetaData {
    String[] getCreateSQL(int options);

    TEColumn[] getColumns();

    TEIndex[] getIndexes();

    TEConstraint[] getConstraints();
}

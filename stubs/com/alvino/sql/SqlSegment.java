// Stand-in for the host IDE's SqlSegment: one node of a parsed SQL statement tree.
package com.alvino.sql;

public interface SqlSegment {
    String getSegmentType();

    SqlSegment getParent();

    int getChildCount();

    SqlSegment[] getChildren();

    SqlSegment getChild(int index);

    SqlObject[] getReferences();

    SqlObject[] getRecursiveReferences();

    String getText();

    int getTextOffset();

    int getTextLength();

    java.util.HashMap getTableAliases(String catalog, String schema, String table);

    java.util.HashMap getTableAliasesAsObjects(String catalog, String schema, String table);
}

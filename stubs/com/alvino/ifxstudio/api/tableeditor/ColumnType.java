// Stand-in for the host IDE's column type: a data type known by its generic name.
package com.alvino.ifxstudio.api.tableeditor;

public interface ColumnType {
    String getGenericTypeName();
}

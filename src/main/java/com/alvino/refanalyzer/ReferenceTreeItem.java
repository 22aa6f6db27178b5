/*
 * Implemented by the result nodes so that the panel can read the object, the shown text and the
 * SQL of any node the same way.
 */
package com.alvino.refanalyzer;

import com.alvino.ifxstudio.api.db.DatabaseObject;

/**
 * A node of the search results: the object it belongs to and the source text it shows.
 */
interface ReferenceTreeItem {

    DatabaseObject getDatabaseObject();

    String getText();

    String getSourceSql();
}

// Stand-in for the host IDE's ReferenceObject: a database object in a reference graph, with view properties.
package com.alvino.ifxstudio.api.reference;

import com.alvino.ifxstudio.api.db.DatabaseObject;

public interface ReferenceObject {
    DatabaseObject getObject();

    void setProperty(String key, Object value);

    Object getProperty(String key);
}

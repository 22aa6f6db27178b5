/*
 * Carries a selection of either a database object or a reference link; each constructor sets only
 * its own field, so the other getter returns null.
 */
package com.alvino.regraph.event;

import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.reference.ReferenceLink;

public class SelectionEvent
{
    DatabaseObject object;
    ReferenceLink link;
    public static int flags;

    public DatabaseObject getObject()
    {
        return object;
    }

    public ReferenceLink getLink()
    {
        return link;
    }

    public SelectionEvent(DatabaseObject object)
    {
        this.object = object;
    }

    public SelectionEvent(ReferenceLink link)
    {
        this.link = link;
    }
}

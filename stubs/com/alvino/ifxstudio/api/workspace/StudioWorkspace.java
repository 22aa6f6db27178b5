// Stand-in for the host IDE's StudioWorkspace: the document area (a tab per open document) that also runs object actions.
package com.alvino.ifxstudio.api.workspace;

import com.alvino.ifxstudio.api.action.StudioAction;
import com.alvino.ifxstudio.api.db.DatabaseObject;

public interface StudioWorkspace {
    void performObjectAction(DatabaseObject object, StudioAction action);

    void invokeObjectProperties(DatabaseObject object);

    void resetCurrentDocument();

    StudioDocument getPropertiesDocument();

    void openDocument(StudioDocument document);

    StudioDocument getCurrentDocument();
}

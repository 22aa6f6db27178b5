// Stand-in for the host IDE's PanelDocument: a document with a status line that tells the workspace it changed.
package com.alvino.ifxstudio.api.workspace;

public interface PanelDocument extends StudioDocument {
    void syncStatus(String status);

    void fireDocumentChange();
}

// Stand-in for the host IDE's StudioDocumentEvent: an event handed to a document (no members used).
package com.alvino.ifxstudio.api.workspace;

public class StudioDocumentEvent {
}

// Stand-in for the host IDE's DocumentCloseAbortedException: a document refuses to close.
package com.alvino.ifxstudio.api.workspace;

public class DocumentCloseAbortedException extends Exception {
    public DocumentCloseAbortedException() {
    }

    public DocumentCloseAbortedException(String message) {
        super(message);
    }
}

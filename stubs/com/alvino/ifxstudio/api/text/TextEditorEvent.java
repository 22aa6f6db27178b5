// Stand-in for the host IDE's TextEditorEvent: a ChangeEvent with flags (2 = caret moved, 8 = text changed).
package com.alvino.ifxstudio.api.text;

import javax.swing.event.ChangeEvent;

public class TextEditorEvent extends ChangeEvent {
    public int flags;

    public TextEditorEvent(Object source, int flags) {
        super(source);
        this.flags = flags;
    }
}

/*
 * Passes each change event that is a TextEditorEvent, together with the ControlFlags it was made
 * for, to the static ControlFlags.onEditorChanged; any other ChangeEvent is dropped without
 * effect.
 */
package com.alvino.refanalyzer;

import com.alvino.ifxstudio.api.text.TextEditorEvent;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Brings the editor's caret and text changes to the panel.
 */
class EditorChangeListener implements ChangeListener {
    private final ControlFlags owner;

    EditorChangeListener(ControlFlags owner) {
        this.owner = owner;
    }

    public void stateChanged(ChangeEvent e) {
        if (e instanceof TextEditorEvent) {
            ControlFlags.onEditorChanged(owner, (TextEditorEvent) e);
        }
    }
}

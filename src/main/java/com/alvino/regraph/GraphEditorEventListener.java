/*
 * Passes every action event it receives, unchanged, to the handleAction method of the ActionHost
 * given at construction.
 */
package com.alvino.regraph;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class GraphEditorEventListener implements ActionListener
{
    private final ActionHost editor;
    GraphEditorEventListener(ActionHost editor)
    {
        this.editor = editor;
    }

    public void actionPerformed(final ActionEvent event)
    {
        this.editor.handleAction(event);
    }
}

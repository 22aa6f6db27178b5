/*
 * Ignores the event's details and, on every action, calls the static ActionHost.runOpen with the
 * host given at construction.
 */
package com.alvino.regraph;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class GraphEditorListener implements ActionListener
{
    private final ActionHost editor;
    GraphEditorListener(final ActionHost editor)
    {
        this.editor = editor;
    }
    public void actionPerformed(final ActionEvent event)
    {
        ActionHost.runOpen(this.editor);
    }
}

package com.alvino.regraph;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class GraphEditorListener implements ActionListener
{
    private final EventTarget editor;
    GraphEditorListener(final EventTarget editor)
    {
        this.editor = editor;
    }
    public void actionPerformed(final ActionEvent event)
    {
        EventTarget.process(this.editor);
    }
}

/*
 * Copies the editor's print settings into the diagram and refreshes it, leaving the dialog open.
 */
package com.alvino.regraph.action;

import com.alvino.regraph.DiagramController;
import com.alvino.regraph.util.PrintSettings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

 class ApplyWithoutCloseListener implements ActionListener {
    private final ActionPanel form;
    private final DiagramController diagram;

    ApplyWithoutCloseListener(ActionPanel form, DiagramController diagram) {
        this.form = form;
        this.diagram = diagram;
    }

    public void actionPerformed(ActionEvent e) {
        PrintSettings ps = ActionPanel.getEditor(form).getSettings();
        // The settings go in before the refresh so the redraw shows them, and the dialog stays
        // visible for further edits.
        diagram.setPrintSettings(ps);
        diagram.refresh();
    }
}

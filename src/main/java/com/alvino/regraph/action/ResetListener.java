/*
 * Tells the form's editor to reset, leaving the diagram and the dialog as they are.
 */
package com.alvino.regraph.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

 class ResetListener implements ActionListener {
    private final ActionPanel form;

    ResetListener(ActionPanel form) {
        this.form = form;
    }

    public void actionPerformed(ActionEvent e) {
        ActionPanel.getEditor(form).reset();
    }
}

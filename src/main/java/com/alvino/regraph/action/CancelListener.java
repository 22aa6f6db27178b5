/*
 * Hides the form's dialog without reading the editor, so its edits never reach the diagram.
 */
package com.alvino.regraph.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

 class CancelListener implements ActionListener {
    private final ActionPanel form;

    CancelListener(ActionPanel form) {
        this.form = form;
    }

    public void actionPerformed(ActionEvent e) {
        ActionPanel.getDialog(form).setVisible(false);
    }
}

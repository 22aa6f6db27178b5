package com.alvino.regraph.action;

import com.alvino.regraph.DiagramController;
import com.alvino.regraph.util.PrintSettings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

 class ApplyListener implements ActionListener {
    private final ActionPanel form;
    private final DiagramController dialog;

    ApplyListener(ActionPanel form, DiagramController dialog) {
        this.form = form;
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        PrintSettings ps = ActionPanel.getEditor(form).getSettings();
        dialog.setPrintSettings(ps);
        dialog.refresh();
        ActionPanel.getDialog(form).setVisible(false);
    }
}

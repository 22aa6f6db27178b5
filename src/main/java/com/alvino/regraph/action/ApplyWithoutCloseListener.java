package com.alvino.regraph.action;

import com.alvino.regraph.DiagramController;
import com.alvino.regraph.util.PrintSettings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

 class ApplyWithoutCloseListener implements ActionListener {
    private final ActionPanel form;
    private final DiagramController dialog;

    ApplyWithoutCloseListener(ActionPanel form, DiagramController dialog) {
        this.form = form;
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        PrintSettings ps = ActionPanel.getEditor(form).getSettings();
        dialog.setPrintSettings(ps);
        dialog.refresh();
    }
}

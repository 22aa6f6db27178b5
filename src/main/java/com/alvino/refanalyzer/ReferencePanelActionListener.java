package com.alvino.refanalyzer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ReferencePanelActionListener implements ActionListener {
    private final ReferencePanel owner;

    ReferencePanelActionListener (ReferencePanel owner) {
        this.owner=owner;
    }

    public void actionPerformed(ActionEvent e) {
        owner.handlePanelAction(e);
    }
}

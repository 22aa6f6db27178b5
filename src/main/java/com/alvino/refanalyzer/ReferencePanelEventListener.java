package com.alvino.refanalyzer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ReferencePanelEventListener implements ActionListener {
    private final ReferencePanel owner;

    ReferencePanelEventListener (ReferencePanel owner) {
        this.owner=owner;
    }

    public void actionPerformed(ActionEvent e) {
        owner.handlePanelEvent(e);
    }
}

/*
 * Passes each action event unchanged to the owning ButtonController's handleAutomaticAction, so
 * this listener only routes events to the controller.
 */
package com.alvino.refanalyzer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ReferencePanelActionListener implements ActionListener {
    private final ButtonController owner;

    ReferencePanelActionListener (ButtonController owner) {
        this.owner=owner;
    }

    public void actionPerformed(ActionEvent e) {
        owner.handleAutomaticAction(e);
    }
}

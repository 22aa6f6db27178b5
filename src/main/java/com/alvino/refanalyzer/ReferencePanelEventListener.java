/*
 * Passes each action event unchanged to the owning ButtonController's handleInteractiveAction, so
 * this listener only routes events to the controller.
 */
package com.alvino.refanalyzer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ReferencePanelEventListener implements ActionListener {
    private final ButtonController owner;

    ReferencePanelEventListener (ButtonController owner) {
        this.owner=owner;
    }

    public void actionPerformed(ActionEvent e) {
        owner.handleInteractiveAction(e);
    }
}

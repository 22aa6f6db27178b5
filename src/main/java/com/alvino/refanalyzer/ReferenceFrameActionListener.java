/*
 * Passes each action event unchanged to the owning ButtonController's handleFrameAction, so the
 * handling logic lives in the controller.
 */
package com.alvino.refanalyzer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ReferenceFrameActionListener implements ActionListener {
    private final ButtonController owner;

    ReferenceFrameActionListener (ButtonController owner) {
        this.owner=owner;
    }

    public void actionPerformed(ActionEvent e) {
        owner.handleFrameAction(e);
    }
}

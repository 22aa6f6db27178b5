/*
 * Forwards clicks of the next button to the owning ControlFlags panel's onNextSibling handler.
 */
package com.alvino.refanalyzer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class NextButtonListener implements ActionListener {
    private final ControlFlags owner;

    NextButtonListener(ControlFlags owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        owner.onNextSibling(e);
    }
}

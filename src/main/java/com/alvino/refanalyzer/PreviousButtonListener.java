/*
 * Forwards clicks of the previous button to the owning ControlFlags panel's onPreviousSibling
 * handler.
 */
package com.alvino.refanalyzer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PreviousButtonListener implements ActionListener {
    private final ControlFlags owner;

    PreviousButtonListener(ControlFlags owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        owner.onPreviousSibling(e);
    }
}

/*
 * Forwards clicks of the next-occurrence button to the owning ControlFlags panel's
 * onNextOccurrence handler.
 */
package com.alvino.refanalyzer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class NextOccurrenceButtonListener implements ActionListener {
    private final ControlFlags owner;

    NextOccurrenceButtonListener(ControlFlags owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        owner.onNextOccurrence(e);
    }
}

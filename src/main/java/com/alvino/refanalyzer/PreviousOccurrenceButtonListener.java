/*
 * Forwards clicks of the previous-occurrence button to the owning ControlFlags panel's
 * onPreviousOccurrence handler.
 */
package com.alvino.refanalyzer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PreviousOccurrenceButtonListener implements ActionListener {
    private final ControlFlags owner;

    PreviousOccurrenceButtonListener(ControlFlags owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        owner.onPreviousOccurrence(e);
    }
}

package com.alvino.regraph.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Disables the text field of a print dialog.
 */
class DisableEditListener
        implements ActionListener {

    /**
     * The dialog which owns this listener.
     */
    private final PrintDialog owner;


    /**
     * Creates a new <code>ActionListener</code> for the given dialog.
     */
    DisableEditListener(PrintDialog parent) {
        owner = parent;
    }


    /**
     * Disables the text field.
     */
    public void actionPerformed(ActionEvent e) {
        owner.textField.setEditable(false);
        owner.textField.setEnabled(false);
    }

}

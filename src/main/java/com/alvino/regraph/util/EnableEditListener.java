package com.alvino.regraph.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Enables the text field of a print dialog.
 */
class EnableEditListener implements ActionListener {

    /**
     * The dialog which owns this listener.
     */
    private final PrintDialog owner;


    /**
     * Creates a new <code>ActionListener</code> for the given dialog.
     */
    EnableEditListener(PrintDialog parent) {
        owner = parent;
    }


    /**
     * Enables the text field.
     */
    public void actionPerformed(ActionEvent e) {
        owner.textField.setEditable(true);
        owner.textField.setEnabled(true);
    }

}

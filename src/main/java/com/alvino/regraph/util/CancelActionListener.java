package com.alvino.regraph.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Marks the dialog as cancelled and hides it.
 */
class CancelActionListener
        implements ActionListener {

    /**
     * The dialog which owns this listener.
     */
    private final PrintDialog owner;


    /**
     * Creates a new <code>ActionListener</code> for the given dialog.
     */
    CancelActionListener(PrintDialog parent) {
        owner = parent;
    }


    /**
     * Marks the dialog as cancelled and hides it.
     */
    public void actionPerformed(ActionEvent e) {
        owner.cancelled = true;
        owner.setVisible(false);
    }

}

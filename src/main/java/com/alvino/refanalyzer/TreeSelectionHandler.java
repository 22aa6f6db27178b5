/*
 * Forwards every selection change of the tree it is attached to, cleared selections included, to
 * the owner's onTreeSelection.
 */
package com.alvino.refanalyzer;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

class TreeSelectionHandler implements TreeSelectionListener {
    private final ControlFlags owner;

    TreeSelectionHandler(ControlFlags owner) {
        this.owner = owner;
    }

    public void valueChanged(TreeSelectionEvent e) {
        owner.onTreeSelection(e);
    }
}

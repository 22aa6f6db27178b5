/*
 * Passes the node that a result-tree selection moved to on to the owner's selectNode.
 */
package com.alvino.refanalyzer;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Shows the result node that the selection moved to.
 */
class ResultSelectionListener implements TreeSelectionListener {
    private final ControlFlags owner;

    ResultSelectionListener(ControlFlags owner) {
        this.owner = owner;
    }

    public void valueChanged(TreeSelectionEvent e) {
        // A null new lead path, as when the selection is cleared, is ignored, so the node already
        // shown stays.
        if (e.getNewLeadSelectionPath() != null) {
            owner.selectNode((DefaultMutableTreeNode) e.getNewLeadSelectionPath().getLastPathComponent());
        }
    }
}

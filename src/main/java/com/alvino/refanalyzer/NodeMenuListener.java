/*
 * Passes a node menu click to the owning panel as the StudioAction of the clicked item. The event
 * source must be a StudioActionContainer or the cast fails.
 */
package com.alvino.refanalyzer;

import com.alvino.ifxstudio.api.action.StudioActionContainer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class NodeMenuListener implements ActionListener {
    private final ControlFlags owner;

    NodeMenuListener(ControlFlags owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        owner.performNodeAction(((StudioActionContainer) e.getSource()).getStudioAction());
    }
}

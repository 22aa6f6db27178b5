/*
 * Sends every ancestor event of the panel, whether added, removed or moved, to the single owner
 * handler onAncestorChanged; the event itself tells which change it was.
 */
package com.alvino.refanalyzer;

import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

class PanelAncestorListener implements AncestorListener {
    private final ControlFlags owner;

    PanelAncestorListener(ControlFlags owner) {
        this.owner = owner;
    }

    public void ancestorAdded(AncestorEvent e) {
        owner.onAncestorChanged(e);
    }

    public void ancestorRemoved(AncestorEvent e) {
        owner.onAncestorChanged(e);
    }

    public void ancestorMoved(AncestorEvent e) {
        owner.onAncestorChanged(e);
    }
}

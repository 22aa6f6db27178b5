/*
 * Passes clicks, presses and releases on the result tree to the owner's three matching handlers;
 * entering, leaving and motion events are not handled.
 */
package com.alvino.refanalyzer;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ResultTreeMouseListener extends MouseAdapter {
    private final ControlFlags owner;

    ResultTreeMouseListener(ControlFlags owner) {
        this.owner = owner;
    }

    public void mouseClicked(MouseEvent e) {
        owner.onTreeClick(e);
    }

    public void mousePressed(MouseEvent e) {
        owner.onMousePressed(e);
    }

    public void mouseReleased(MouseEvent e) {
        owner.onMouseReleased(e);
    }
}

/*
 * Forwards every mouse press and release on a diagram, unfiltered, to DiagramController.popup.
 * Both events are passed on because Swing platforms differ on which of them is the popup trigger.
 */
package com.alvino.regraph;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Brings the mouse's presses and releases on a diagram to its popup menu.
 */
class DiagramMouseListener extends MouseAdapter {
	private final DiagramController diagram;

	DiagramMouseListener(DiagramController diagram) {
		this.diagram = diagram;
	}

	public void mousePressed(MouseEvent e) {
		diagram.popup(e);
	}

	public void mouseReleased(MouseEvent e) {
		diagram.popup(e);
	}
}

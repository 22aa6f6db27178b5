/*
 * Forwards mouse clicks, presses and releases unchanged to the ObjectNodePanel methods of the same
 * names, so all the handling stays in the panel itself.
 */
package com.alvino.regraph;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Brings the mouse's clicks to an object panel: the drag origin and the popup menu.
 */
class PopupListener extends MouseAdapter {
	private final ObjectNodePanel panel;

	PopupListener(ObjectNodePanel panel) {
		this.panel = panel;
	}

	public void mouseClicked(MouseEvent e) {
		panel.mouseClicked(e);
	}

	public void mousePressed(MouseEvent e) {
		panel.mousePressed(e);
	}

	public void mouseReleased(MouseEvent e) {
		panel.mouseReleased(e);
	}
}

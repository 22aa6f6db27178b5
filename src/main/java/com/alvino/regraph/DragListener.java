/*
 * Forwards each mouse-drag event to its ObjectNodePanel's dragTo, so the panel itself works out
 * the move from the event.
 */
package com.alvino.regraph;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

/**
 * Drags an object panel with the mouse.
 */
class DragListener extends MouseMotionAdapter {
	private final ObjectNodePanel panel;

	DragListener(ObjectNodePanel panel) {
		this.panel = panel;
	}

	public void mouseDragged(MouseEvent e) {
		panel.dragTo(e);
	}
}

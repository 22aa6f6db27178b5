/*
 * Passes every press and release on the object tree, unfiltered, to its ActionHost's treeMouse.
 * The host receives both because Swing platforms raise the popup trigger on different events.
 */
package com.alvino.regraph;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Brings the mouse's presses and releases on a document's object tree to the document: popup and double click.
 */
class ObjectTreeMouseListener extends MouseAdapter {
	private final ActionHost host;

	ObjectTreeMouseListener(ActionHost host) {
		this.host = host;
	}

	public void mousePressed(MouseEvent e) {
		host.treeMouse(e);
	}

	public void mouseReleased(MouseEvent e) {
		host.treeMouse(e);
	}
}

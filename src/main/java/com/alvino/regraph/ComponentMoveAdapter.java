/*
 * Both move and resize events end in ComponentConnector.refreshBounds; shown and hidden events
 * keep ComponentAdapter's empty defaults.
 */
package com.alvino.regraph;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Keeps a connector's bounds on its two panels as they move or change size.
 */
class ComponentMoveAdapter extends ComponentAdapter {
	private final ComponentConnector connector;

	ComponentMoveAdapter(ComponentConnector connector, Object unused) {
		this.connector = connector;
	}

	public void componentMoved(ComponentEvent e) {
		ComponentConnector.refreshBounds(connector);
	}

	public void componentResized(ComponentEvent e) {
		ComponentConnector.refreshBounds(connector);
	}
}

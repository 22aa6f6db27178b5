/*
 * Listens on the items of an object panel's popup menu and passes the chosen item's StudioAction
 * to the panel's runAction.
 */
package com.alvino.regraph;

import com.alvino.ifxstudio.api.action.StudioActionContainer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Runs the action chosen in an object panel's popup menu.
 */
class NodeMenuHandler implements ActionListener {
	private final ObjectNodePanel panel;

	NodeMenuHandler(ObjectNodePanel panel) {
		this.panel = panel;
	}

	public void actionPerformed(ActionEvent e) {
		// Events from any source that is not a StudioActionContainer are ignored, so such menu
		// items do nothing here.
		if (e.getSource() instanceof StudioActionContainer) {
			panel.runAction(((StudioActionContainer) e.getSource()).getStudioAction());
		}
	}
}

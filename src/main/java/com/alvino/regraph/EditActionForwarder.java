/*
 * Passes each edit action event unchanged to the host's editActionPerformed, which does the actual
 * handling.
 */
package com.alvino.regraph;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EditActionForwarder implements ActionListener {
	private final ActionHost forwarder;

	EditActionForwarder(ActionHost host) {
		forwarder = host;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		forwarder.editActionPerformed(event);
	}
}

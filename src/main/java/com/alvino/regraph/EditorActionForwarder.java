/*
 * Passes each editor action event unchanged to the host's editorActionPerformed, which does the
 * actual handling.
 */
package com.alvino.regraph;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EditorActionForwarder implements ActionListener {
	private final ActionHost forwarder;

	EditorActionForwarder(ActionHost host) {
		forwarder = host;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		forwarder.editorActionPerformed(event);
	}
}

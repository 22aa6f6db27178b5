/*
 * Passes each format action event unchanged to the host's formatActionPerformed, which does the
 * actual handling.
 */
package com.alvino.regraph;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FormatActionForwarder implements ActionListener {
	private final ActionHost forwarder;

	FormatActionForwarder(ActionHost host) {
		forwarder = host;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		forwarder.formatActionPerformed(event);
	}
}

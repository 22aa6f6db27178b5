package com.alvino.regraph;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EditorActionForwarder implements ActionListener {
	private final EventTarget forwarder;

	EditorActionForwarder(EventTarget host) {
		forwarder = host;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		forwarder.editorActionPerformed(event);
	}
}

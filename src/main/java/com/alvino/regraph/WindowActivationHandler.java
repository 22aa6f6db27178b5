/*
 * Passes a progress dialog's window-closing event, together with the dialog, to that dialog's
 * static close handler.
 */
package com.alvino.regraph;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowActivationHandler extends WindowAdapter {
	private final ProgressDialog window;

	WindowActivationHandler(ProgressDialog parent) {
		window = parent;
	}

	@Override
	public void windowClosing(WindowEvent event) {
		ProgressDialog.handleClose(window, event);
	}
}

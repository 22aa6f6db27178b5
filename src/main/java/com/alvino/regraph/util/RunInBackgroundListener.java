/*
 * Action listener that starts a new ZoomUpdateThread on each event, so repeated events can
 * overlap; getDialog gives that thread the dialog.
 */
package com.alvino.regraph.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RunInBackgroundListener implements ActionListener {
	private final ImportDialog dialog;

	RunInBackgroundListener(ImportDialog dialog)
	{
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent evt) {
		Thread thread = new ZoomUpdateThread(this);
		thread.start();
	}

	static ImportDialog getDialog(RunInBackgroundListener listener)
	{
		return listener.dialog;
	}
	
}

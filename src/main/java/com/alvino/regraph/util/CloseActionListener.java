/*
 * Action listener that hides its ImportDialog with setVisible(false) on each event, leaving the
 * dialog undisposed.
 */
package com.alvino.regraph.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseActionListener implements ActionListener {
	private final ImportDialog dialog;
	
	CloseActionListener(ImportDialog dialog)
	{
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent evt) {
		dialog.setVisible(false);
	}

}

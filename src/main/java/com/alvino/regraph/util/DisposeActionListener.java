/*
 * Action listener that disposes its ImportDialog on each event, releasing its native window
 * resources instead of just hiding it.
 */
package com.alvino.regraph.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DisposeActionListener implements ActionListener {
	private final ImportDialog dialog;
	
	DisposeActionListener(ImportDialog dialog)
	{
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent evt) {
		dialog.dispose();
	}

}

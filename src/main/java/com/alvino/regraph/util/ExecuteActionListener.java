/*
 * Action listener holding one ImportDialog; each action event calls that dialog's renderAgain
 * method and ignores the event itself.
 */
package com.alvino.regraph.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ExecuteActionListener implements ActionListener {
	private final ImportDialog dialog;
	
	ExecuteActionListener(ImportDialog dialog)
	{
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent evt) {
		dialog.renderAgain();
	}
        
        
}

/*
 * Action listener that passes its ImportDialog to ImportDialog.fitToPage each time an action event
 * fires.
 */
package com.alvino.regraph.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AcceptActionListener implements ActionListener
{
	private final ImportDialog dialog;

	AcceptActionListener(ImportDialog dialog)
	{
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent evt)
	{
		ImportDialog.fitToPage(dialog);
	}

}

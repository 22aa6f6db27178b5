/*
 * Forwards the cancel button's click, with its event, to the progress dialog's handleCancel.
 */
package com.alvino.regraph;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelButtonListener implements ActionListener {
	private final ProgressDialog dialog;

	CancelButtonListener(ProgressDialog dialog) {
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent e) {
		ProgressDialog.handleCancel(dialog, e);
	}
}

/*
 * On each timer tick, adds one to the ProgressDialog's progress bar value, reaching the bar
 * through the dialog's static accessor. With the default model, the value stops at the bar's
 * maximum.
 */
package com.alvino.regraph;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Moves the progress bar one step each time the dialog's timer fires.
 */
class ProgressTimerListener implements ActionListener {
	private final ProgressDialog dialog;

	ProgressTimerListener(ProgressDialog dialog) {
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent e) {
		ProgressDialog.getProgressBar(dialog).setValue(ProgressDialog.getProgressBar(dialog).getValue() + 1);
	}
}

/*
 * Attached to the Cancel button of ObjectEditorDialog, it disposes the dialog and does nothing
 * more.
 */
package com.alvino.regraph;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Closes the preview dialog of a graph panel without showing the graph.
 */
class ObjectEditorCancelListener implements ActionListener {
	private final ObjectEditorDialog dialog;

	ObjectEditorCancelListener(ObjectEditorDialog dialog) {
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent e) {
		dialog.dispose();
	}
}

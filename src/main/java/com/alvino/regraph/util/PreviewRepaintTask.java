/*
 * Revalidates and repaints the preview dialog's page panel in run, which ImportDialog.finish
 * queues on the Swing thread.
 */
package com.alvino.regraph.util;

/**
 * Lays out and paints the pages of the print preview again, on the Swing thread.
 */
class PreviewRepaintTask implements Runnable {
	private final ImportDialog dialog;

	PreviewRepaintTask(ImportDialog dialog) {
		this.dialog = dialog;
	}

	public void run() {
		dialog.contentPanel.revalidate();
		dialog.contentPanel.repaint();
	}
}

/*
 * Moves the host's cell cursor forward one cell and scrolls the diagram to show it; with no cursor
 * it does nothing.
 */
package com.alvino.regraph;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class NextItemAction extends AbstractAction {
	private final DiagramController panel;

	NextItemAction(DiagramController host, String desc) {
		super(desc);
		panel = host;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (DiagramController.getCellCursor(panel) == null)
			return;
		Object selItem = DiagramController.getCellCursor(panel).next();
		panel.scrollCellToVisible(selItem);
	}
}

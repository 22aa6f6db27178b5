/*
 * Action labelled with the given text that resets the diagram's zoom to actual size through the
 * controller.
 */
package com.alvino.regraph;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ViewActionDelegate extends AbstractAction {
	private final DiagramController panel;

	ViewActionDelegate(DiagramController host, String desc) {
		super(desc);
		panel = host;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		panel.zoomToActualSize();
	}
}

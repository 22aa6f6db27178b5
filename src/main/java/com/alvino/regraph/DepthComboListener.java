/*
 * Handles a selection in the host's depth combo box by storing the chosen depth in the host's
 * print settings and asking the host to refresh the graph; the reset item stores -1, and choosing
 * the depth the graph already has does nothing.
 */
package com.alvino.regraph;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DepthComboListener implements ActionListener {
	private final ActionHost controller;
	static String resetItem = decode("");

	DepthComboListener(ActionHost host) {
		controller = host;
	}

	// Strings are stored XOR-masked with a five-value key.
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 64;
				break;
			case 1:
				key = 120;
				break;
			case 2:
				key = 82;
				break;
			case 3:
				key = 119;
				break;
			default:
				key = 14;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	@Override
	public void actionPerformed(ActionEvent actionEvent) {
		// Without a graph there is no depth to compare against, so the selection is ignored.
		if (ActionHost.getGraph(controller) == null)
			return;
		String origDepth = String.valueOf(ActionHost.getGraph(controller).getDepth());
		String selDepth = (String) ActionHost.getDepthSelector(controller).getComboBox().getSelectedItem();
		int depth = -1;
		// Depths are compared as text: a graph of depth 3 gives "3", so selecting "3" returns
		// before any refresh.
		if (origDepth.equals(selDepth))
			return;
		// Any item other than the reset item must be an integer string, or parseInt throws
		// NumberFormatException.
		if (!resetItem.equals(selDepth))
			depth = Integer.parseInt(selDepth);
		ActionHost.getPrintSettings(controller).depth = depth;
		controller.refreshGraph();
	}
}

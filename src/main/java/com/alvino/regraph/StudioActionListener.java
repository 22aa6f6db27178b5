/*
 * Runs the studio action held by the component that fired the event, handing it to the host.
 */
package com.alvino.regraph;

import com.alvino.ifxstudio.api.action.StudioAction;
import com.alvino.ifxstudio.api.action.StudioActionContainer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class StudioActionListener implements ActionListener {
	private final ActionHost controller;

	StudioActionListener(ActionHost host) {
		controller = host;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		StudioAction action = null;

		try {
			// A source that is not a StudioActionContainer, or a lookup that throws, drops the
			// event without any message.
			StudioActionContainer sac = (StudioActionContainer) event.getSource();
			action = sac.getStudioAction();
		} catch (Exception anyException) {
			return;
		}

		controller.performStudioAction(action);
	}
}

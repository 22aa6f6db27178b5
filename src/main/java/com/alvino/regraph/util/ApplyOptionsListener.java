package com.alvino.regraph.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * A listener instance to dispatch the action of 
 * accepting the options settings in the 
 * {@link OptionsPanel}
 * 
 * @see OptionsPanel
 */
class ApplyOptionsListener implements ActionListener {
	private final OptionsPanel optionsPanel;

	ApplyOptionsListener(OptionsPanel optionsPanel)
	{
		this.optionsPanel = optionsPanel;
	}

	public void actionPerformed(ActionEvent evt) {
		OptionsPanel.applyOptions(optionsPanel);
	}

}

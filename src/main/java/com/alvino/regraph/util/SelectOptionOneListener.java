package com.alvino.regraph.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * This listener clears option two and enables the 
 * option detail when option one is selected; 
 * otherwise it selects option one again.
 * 
 * @see OptionsPanel
 */
class SelectOptionOneListener implements ActionListener {
	private final OptionsPanel optionsPanel;
	
	SelectOptionOneListener(OptionsPanel optionsPanel)
	{
		this.optionsPanel = optionsPanel;
	}

	public void actionPerformed(ActionEvent evt) {    	
		if((PrintSettings.flags == 0) &&
                        optionsPanel.optionOne.isSelected()) {
			optionsPanel.optionTwo.setSelected(false);
			optionsPanel.optionDetail.setEnabled(true);
			return;
		}
		optionsPanel.optionOne.setSelected(true);	
	}

}

package com.alvino.regraph.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * This listener clears option one and disables the 
 * option detail when option two is selected; 
 * otherwise it selects option two again.
 * 
 * @see OptionsPanel
 */
class SelectOptionTwoListener implements ActionListener {
	private final OptionsPanel optionsPanel;
	
	SelectOptionTwoListener(OptionsPanel optionsPanel)
	{
		this.optionsPanel = optionsPanel;
	}

	public void actionPerformed(ActionEvent evt) {    	
		if((PrintSettings.flags == 0) &&
                        optionsPanel.optionTwo.isSelected()) {
			optionsPanel.optionOne.setSelected(false);
			optionsPanel.optionDetail.setEnabled(false);
			return;
		}
		optionsPanel.optionTwo.setSelected(true);	
	}

}

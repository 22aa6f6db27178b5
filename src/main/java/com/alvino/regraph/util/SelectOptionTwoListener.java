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
                        optionsPanel.selectedObjects.isSelected()) {
			optionsPanel.allObjects.setSelected(false);
			optionsPanel.pageGrid.setEnabled(false);
			return;
		}
		optionsPanel.selectedObjects.setSelected(true);	
	}

}

package com.alvino.regraph.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * This listener clears selectedObjects and enables the 
 * pageGrid option when allObjects is selected; 
 * otherwise it selects allObjects again.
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
                        optionsPanel.allObjects.isSelected()) {
			optionsPanel.selectedObjects.setSelected(false);
			optionsPanel.pageGrid.setEnabled(true);
			return;
		}
		optionsPanel.allObjects.setSelected(true);	
	}

}

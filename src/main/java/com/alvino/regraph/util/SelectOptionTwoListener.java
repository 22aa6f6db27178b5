package com.alvino.regraph.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * This listener clears allObjects and disables the 
 * pageGrid option when selectedObjects is selected; 
 * otherwise it selects selectedObjects again.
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

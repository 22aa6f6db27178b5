package com.alvino.regraph.util;

import com.alvino.regraph.DiagramController;

import java.awt.GridLayout;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * The editor of a diagram's print settings: all objects or only the selected ones (two exclusive options),
 * and with all objects, whether the page grid shows.
 */
public class OptionsPanel extends JPanel {
	final JRadioButton optionOne = new JRadioButton("All objects");
	final JRadioButton optionTwo = new JRadioButton("Selected objects");
	final JCheckBox optionDetail = new JCheckBox("Page grid");
	private final PrintSettings settings;

	public OptionsPanel(DiagramController diagram) {
		super(new GridLayout(0, 1));
		settings = PrintSettings.getSettings(diagram);
		optionOne.addActionListener(new SelectOptionOneListener(this));
		optionTwo.addActionListener(new SelectOptionTwoListener(this));
		add(optionOne);
		add(optionTwo);
		add(optionDetail);
		reset();
	}

	/** The diagram's settings with the options as chosen. */
	public PrintSettings getSettings() {
		applyOptions(this);
		return settings;
	}

	/** The options back as the diagram's settings hold them. */
	public void reset() {
		optionOne.setSelected(!settings.selectionOnly);
		optionTwo.setSelected(settings.selectionOnly);
		optionDetail.setSelected(settings.showLabels);
		optionDetail.setEnabled(!settings.selectionOnly);
	}

	static void applyOptions(OptionsPanel panel) {
		panel.settings.selectionOnly = panel.optionTwo.isSelected();
		panel.settings.printAll = panel.optionOne.isSelected();
		panel.settings.showLabels = panel.optionDetail.isSelected();
	}
}

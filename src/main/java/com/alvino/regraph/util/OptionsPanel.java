/*
 * Edits three fields of a diagram's PrintSettings with two radio buttons and a check box. reset
 * copies the fields into the controls. getSettings, through applyOptions, copies the controls back
 * into the same settings object and returns it.
 */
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
	final JRadioButton allObjects = new JRadioButton("All objects");
	final JRadioButton selectedObjects = new JRadioButton("Selected objects");
	final JCheckBox pageGrid = new JCheckBox("Page grid");
	private final PrintSettings settings;

	public OptionsPanel(DiagramController diagram) {
		super(new GridLayout(0, 1));
		// Fetched once; reset and applyOptions both work on this object.
		settings = PrintSettings.getSettings(diagram);
		allObjects.addActionListener(new SelectOptionOneListener(this));
		selectedObjects.addActionListener(new SelectOptionTwoListener(this));
		add(allObjects);
		add(selectedObjects);
		add(pageGrid);
		// The controls start from the stored settings.
		reset();
	}

	/** The diagram's settings with the options as chosen. */
	public PrintSettings getSettings() {
		applyOptions(this);
		return settings;
	}

	/** The options back as the diagram's settings hold them. */
	public void reset() {
		allObjects.setSelected(!settings.selectionOnly);
		selectedObjects.setSelected(settings.selectionOnly);
		pageGrid.setSelected(settings.showPageGrid);
		// The grid box can be changed only when all objects print.
		pageGrid.setEnabled(!settings.selectionOnly);
	}

	static void applyOptions(OptionsPanel panel) {
		panel.settings.selectionOnly = panel.selectedObjects.isSelected();
		// printAll and selectionOnly come from separate buttons, and the grid choice is stored
		// even while its box is disabled.
		panel.settings.printAll = panel.allObjects.isSelected();
		panel.settings.showPageGrid = panel.pageGrid.isSelected();
	}
}

/*
 * Asks in a modal dialog whether page headers print, and whether all pages print or only a typed
 * list of them. The two range buttons share a ButtonGroup, and their listeners switch the page
 * field on or off; OK and Cancel go to listener objects. apply turns the typed list into PageCell
 * objects for the PagePrinter. cancelled is the flag read once the modal dialog returns.
 */
package com.alvino.regraph.util;

import com.alvino.ifxstudio.api.workspace.StudioApplication;
import com.alvino.ifxstudio.util.SSJEDialog;

import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.UIManager;

/**
 * The choices before a diagram is printed: page headers, and all pages or a range of them.
 */
public class PrintDialog extends SSJEDialog {
	final JCheckBox headerCheckBox = new JCheckBox("Page headers", true);
	final JLabel pageLabel = new JLabel();
	final JTextField textField = new JTextField(12);
	final JRadioButton allPages = new JRadioButton("All pages", true);
	final JRadioButton somePages = new JRadioButton("Pages");
	boolean cancelled;
	private final PagePrinter printer;

	PrintDialog(PagePrinter printer, SSJEDialog parent) {
		super(parent, StudioApplication.getTitle(), true);
		this.printer = printer;
		ButtonGroup range = new ButtonGroup();
		range.add(allPages);
		range.add(somePages);
		allPages.addActionListener(new DisableEditListener(this));
		somePages.addActionListener(new EnableEditListener(this));
		// Disabled to match All pages, which starts selected.
		textField.setEnabled(false);
		// Labels come from UIManager, so they follow the look and feel's OK and Cancel text.
		JButton ok = new JButton(UIManager.getString("OptionPane.okButtonText"));
		ok.addActionListener(new ApplyActionListener(this));
		JButton cancel = new JButton(UIManager.getString("OptionPane.cancelButtonText"));
		cancel.addActionListener(new CancelActionListener(this));
		JPanel pages = new JPanel(new FlowLayout(FlowLayout.LEFT));
		pages.add(somePages);
		pages.add(textField);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(ok);
		buttons.add(cancel);
		JPanel content = new JPanel(new GridLayout(0, 1));
		content.add(headerCheckBox);
		content.add(pageLabel);
		content.add(allPages);
		content.add(pages);
		content.add(buttons);
		getContentPane().add(content);
		// Enter activates OK.
		getRootPane().setDefaultButton(ok);
		pack();
		setLocationRelativeTo(parent);
	}

	/**
	 * The chosen pages into the printer's cells: "1-3, 5" counts pages left to right, then top to bottom;
	 * no cells for all pages.
	 */
	void apply() throws Exception {
		List cells = new ArrayList();
		int columns = PagePrinter.getColumns(printer);
		int count = columns * PagePrinter.getRows(printer);
		// With All pages there are no parts, so an empty cell list reaches the printer.
		String[] parts = somePages.isSelected() ? textField.getText().split(",") : new String[0];
		for (int i = 0; i < parts.length; i++) {
			String[] bounds = parts[i].trim().split("-");
			// parseInt throws on non-numbers; empty text splits into one empty part, and parsing
			// that throws too.
			int first = Integer.parseInt(bounds[0].trim());
			// split drops trailing empty strings, so "3-" reads as page 3 alone.
			int last = bounds.length > 1 ? Integer.parseInt(bounds[1].trim()) : first;
			// Rejects page 0, pages past the last one, reversed ranges and forms such as 1-2-3.
			if (first < 1 || last > count || first > last || bounds.length > 2) {
				throw new IllegalArgumentException(parts[i].trim());
			}
			for (int page = first; page <= last; page++) {
				PageCell cell = new PageCell(printer);
				// For example, with 3 columns, page 5 gives row 4 / 3 + 1 = 2 and column 4 % 3 + 1
				// = 2.
				cell.row = (page - 1) / columns + 1;
				cell.column = (page - 1) % columns + 1;
				// Repeated or overlapping pages add a cell each time.
				cells.add(cell);
			}
		}
		// Reached only when every part has parsed, so a bad entry leaves the printer's cells as
		// they were.
		PagePrinter.setCells(printer, cells);
	}

	/** Shows the choices; printing stops when they are cancelled. */
	void cancelPrinting() {
		// Set before the modal dialog opens; setVisible returns only once the dialog is hidden.
		cancelled = true;
		setVisible(true);
	}
}

/*
 * Builds a non-modal dialog over the current frame with a preview of the objects' reference graph.
 * The host's reference analyzer builds that graph during construction. The OK and Cancel buttons
 * are wired to OpenGraphPanelListener and ObjectEditorCancelListener. The static getters let those
 * listeners, which hold only the dialog, reach its preview, objects, index and owning
 * GraphViewPanel.
 */
package com.alvino.regraph;

import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.workspace.StudioApplication;
import com.alvino.ifxstudio.options.GeneralOptions;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.UIManager;

/**
 * The dialog that previews the reference graph of objects before a graph panel shows it; its OK puts the
 * diagram into the panel.
 */
class ObjectEditorDialog extends JDialog {
	private final GraphViewPanel owner;
	private final DatabaseObject[] objects;
	private final int index;
	private final ReferenceGraphPanel preview = new ReferenceGraphPanel();

	/**
	 * If building the graph throws, the exception leaves the constructor before any component is
	 * added, so no dialog is shown. On success the constructor itself makes the dialog visible.
	 */
	ObjectEditorDialog(GraphViewPanel owner, DatabaseObject[] objects, int index) throws Exception {
		super(StudioApplication.getCurrentFrame(), StudioApplication.getTitle(), false);
		this.owner = owner;
		this.objects = objects;
		this.index = index;
		preview.setReferenceGraph(StudioApplication.getReferenceAnalyzer().rebuildGraph(null, objects, 0,
				GeneralOptions.propertyDependLevel.getValue(), 0));
		JButton ok = new JButton(UIManager.getString("OptionPane.okButtonText"));
		ok.addActionListener(new OpenGraphPanelListener(this));
		JButton cancel = new JButton(UIManager.getString("OptionPane.cancelButtonText"));
		cancel.addActionListener(new ObjectEditorCancelListener(this));
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(ok);
		buttons.add(cancel);
		getContentPane().add(new JScrollPane(preview), BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		// Enter triggers OK, because OK is the root pane's default button.
		getRootPane().setDefaultButton(ok);
		setSize(640, 480);
		setLocationRelativeTo(owner);
		setVisible(true);
	}

	static ReferenceGraphPanel getPreview(ObjectEditorDialog dialog) {
		return dialog.preview;
	}

	static DatabaseObject[] getObjects(ObjectEditorDialog dialog) {
		return dialog.objects;
	}

	static int getIndex(ObjectEditorDialog dialog) {
		return dialog.index;
	}

	static GraphViewPanel getOwner(ObjectEditorDialog dialog) {
		return dialog.owner;
	}
}

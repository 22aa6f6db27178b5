/*
 * On an action, builds a new diagram for the editor dialog's objects and shows it, with its
 * navigator, in the owning graph view panel, then hides the dialog. The dialog supplies three
 * things: the reference model through its preview, the objects, and the current index. The owning
 * panel takes the diagram into its scroll pane and the navigator into the right side of its right
 * split.
 */
package com.alvino.regraph;


import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 *  The object editor listeners of the graph view
 */
class OpenGraphPanelListener implements ActionListener
{
	/**
	 * Only the entry at index 2 is read, as the heading above the navigator.
	 */
	private static String[] labels = new String[]{
		"".intern(),
		"".intern(),
		"".intern()
	};
	private final ObjectEditorDialog owner;

	//--------------------------------------------------------------------------------------------------------------
	OpenGraphPanelListener(
	ObjectEditorDialog owner)
	{
		this.owner=owner;
	}

	/**
	 *   Populates the object editor with the new panel
	 *
	 * @param e Standard event
	 */
	public void actionPerformed(ActionEvent e)
	{
		// Adjust the model
		DiagramController modelGraph;

		modelGraph=new DiagramController();
		modelGraph.setReferenceModel(ObjectEditorDialog.getPreview(owner).getReferenceModel());
		modelGraph.setObjects(ObjectEditorDialog.getObjects(owner), ObjectEditorDialog.getIndex(owner));

		// Put it in a scroll pane
		ObjectEditorDialog.getOwner(owner).scrollPane.getViewport().add(modelGraph);
		modelGraph.setViewPanel(ObjectEditorDialog.getOwner(owner));
		ObjectEditorDialog.getOwner(owner).navigator = modelGraph.getNavigator();

		JPanel panel = new JPanel(new BorderLayout());
		// The navigator is sized to 250 by 250 before it is wrapped in a scroll pane.
		ObjectEditorDialog.getOwner(owner).navigator.setPreferredSize(new Dimension(250,250));
		ObjectEditorDialog.getOwner(owner).navigator.setSize(new Dimension(250, 250));
		panel.add(new JLabel(labels[2]), BorderLayout.NORTH);
		panel.add(new JScrollPane(ObjectEditorDialog.getOwner(owner).navigator), BorderLayout.CENTER);

		GraphViewPanel.getRightSplit(ObjectEditorDialog.getOwner(owner)).setRightComponent(panel);
		// A divider location of 0.5 splits the right area evenly between its left component and
		// the new navigator panel.
		GraphViewPanel.getRightSplit(ObjectEditorDialog.getOwner(owner)).setDividerLocation(.5);
		// The dialog is only hidden here, not disposed.
		owner.setVisible(false);
	}
}

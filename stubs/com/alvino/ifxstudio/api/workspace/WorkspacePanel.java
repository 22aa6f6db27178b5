// Stand-in for the host IDE's workspace: a tab per open document, and the host's plain object actions.
package com.alvino.ifxstudio.api.workspace;

import com.alvino.ifxstudio.api.action.ActionPool;
import com.alvino.ifxstudio.api.action.StudioAction;
import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.util.ServerStudioUtils;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.util.HashMap;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;

public class WorkspacePanel extends JTabbedPane implements StudioWorkspace {

	private final HashMap documents = new HashMap();

	public void openDocument(StudioDocument document) {
		document.setWorkspace(this);
		documents.put(document.getJComponent(), document);
		addTab(document.getTabTitle(), document.getIcon(0), document.getJComponent(), document.getTooltip());
		setSelectedComponent(document.getJComponent());
		// a document that changes may have a new title
		document.addChangeListener(e -> {
			int index = indexOfComponent(document.getJComponent());
			if (index >= 0) {
				setTitleAt(index, document.getTabTitle());
			}
		});
	}

	/** Closes the selected tab, unless its document refuses. */
	public void closeCurrentDocument() {
		StudioDocument document = getCurrentDocument();
		if (document != null) {
			try {
				document.documentClosing(false);
			} catch (DocumentCloseAbortedException e) {
				return;
			}
			documents.remove(document.getJComponent());
			document.documentClosed();
		}
		if (getSelectedIndex() >= 0) {
			removeTabAt(getSelectedIndex());
		}
	}

	public StudioDocument getCurrentDocument() {
		return (StudioDocument) documents.get(getSelectedComponent());
	}

	public void performObjectAction(DatabaseObject object, StudioAction action) {
		if (action.getCode() == ActionPool.objectProperties.getCode()) {
			invokeObjectProperties(object);
		} else if (action == ActionPool.objectOpen || action == ActionPool.objectSyntax) {
			String text;
			try {
				text = object.getSyntax(0, 0);
			} catch (java.sql.SQLException e) {
				text = e.toString();
			}
			JTextArea area = new JTextArea(text);
			area.setEditable(false);
			addTab(object.getName(), new JScrollPane(area));
			setSelectedIndex(getTabCount() - 1);
		} else if (action == ActionPool.objectCopyName) {
			Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(object.getName()), null);
		} else if (action.getCode() == ActionPool.objectDrop.getCode()) {
			ServerStudioUtils.dropDatabaseObject(object);
		}
		StudioApplication.showStatus(action.getName() + ": " + object.getName());
	}

	public void invokeObjectProperties(DatabaseObject object) {
		JOptionPane.showMessageDialog(StudioApplication.getCurrentFrame(), object.getTypeDescription() + " "
				+ object.getOwner() + "." + object.getName() + "\nDatabase: " + object.getDatabase(),
				StudioApplication.getTitle(), JOptionPane.INFORMATION_MESSAGE);
	}

	public void resetCurrentDocument() {
		revalidate();
		repaint();
	}

	/** The selected document, or an empty one over the workspace when none is open. */
	public StudioDocument getPropertiesDocument() {
		StudioDocument document = getCurrentDocument();
		return document != null ? document : new ComponentDocument(this, "");
	}
}

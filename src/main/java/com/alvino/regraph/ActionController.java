package com.alvino.regraph;

import com.alvino.ifxstudio.api.action.StudioAction;
import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.explorer.StudioNode;
import com.alvino.ifxstudio.api.workspace.DocumentCloseAbortedException;
import com.alvino.ifxstudio.api.workspace.PanelDocument;
import com.alvino.ifxstudio.api.workspace.StudioDocumentEvent;
import com.alvino.ifxstudio.api.workspace.StudioWorkspace;

import java.awt.BorderLayout;
import java.awt.Font;
import java.util.HashMap;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

/**
 * The reference-graph document the workspace shows: its controller panel, ActionHost, holds the object
 * tree, the table of references and the diagram.
 */
public class ActionController extends JPanel implements PanelDocument {

	final ActionHost host;
	private final EventListenerList listeners = new EventListenerList();
	private final HashMap properties = new HashMap();
	private StudioWorkspace workspace;
	private String status;

	/** A document on the reference graph of the objects. */
	public ActionController(DatabaseObject[] roots) {
		super(new BorderLayout());
		host = new ActionHost(this, roots);
		add(host, BorderLayout.CENTER);
	}

	public String getTabTitle() {
		return getName() == null ? "" : getName();
	}

	public int performAction(int code) {
		return 0;
	}

	public void syncStatus(String status) {
		this.status = status;
	}

	public void fireDocumentChange() {
		ChangeListener[] all = (ChangeListener[]) listeners.getListeners(ChangeListener.class);
		for (int i = 0; i < all.length; i++) {
			all[i].stateChanged(new ChangeEvent(this));
		}
	}

	public String getDescription() {
		return getTabTitle();
	}

	public StudioAction[] getSupportedActions() {
		return new StudioAction[0];
	}

	public boolean isActionSupported(int code) {
		return false;
	}

	public boolean isActionEnabled(int code) {
		return false;
	}

	public void addChangeListener(ChangeListener listener) {
		listeners.add(ChangeListener.class, listener);
	}

	public void removeChangeListener(ChangeListener listener) {
		listeners.remove(ChangeListener.class, listener);
	}

	public boolean hasTopLevelMenu() {
		return false;
	}

	public JMenu getTopLevelMenu() {
		return null;
	}

	public JMenu[] getTopLevelMenus() {
		return null;
	}

	public boolean hasPopupMenu() {
		return false;
	}

	public JPopupMenu getPopupMenu() {
		return null;
	}

	public JComponent getJComponent() {
		return this;
	}

	public void setWorkspace(StudioWorkspace workspace) {
		this.workspace = workspace;
	}

	public StudioWorkspace getWorkspace() {
		return workspace;
	}

	public String getMenuTitle() {
		return getTabTitle();
	}

	public String getTooltip() {
		return getTabTitle();
	}

	public boolean isModified() {
		return false;
	}

	public String getFileName() {
		return null;
	}

	public boolean close() {
		return true;
	}

	public Icon getIcon(int hint) {
		return ActionHost.leafIcon;
	}

	public void documentClosing(boolean force) throws DocumentCloseAbortedException {
	}

	public void documentClosed() {
	}

	public void loadObject(StudioNode node, int documentType) throws Exception {
	}

	public StudioNode getNode() {
		return ActionHost.nodeOf(host);
	}

	public int processDocumentEvent(StudioDocumentEvent event) {
		return 0;
	}

	public void setProperty(Object key, Object value) {
		properties.put(key, value);
	}

	public Object getProperty(Object key) {
		return properties.get(key);
	}

	public Object getStatus() {
		return status;
	}

	public void setDocumentFont(Font font) {
		setFont(font);
	}
}

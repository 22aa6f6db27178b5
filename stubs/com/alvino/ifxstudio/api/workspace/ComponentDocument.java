// Stand-in for the host IDE's document that shows a plug-in's panel in a workspace tab.
package com.alvino.ifxstudio.api.workspace;

import com.alvino.ifxstudio.api.action.StudioAction;
import com.alvino.ifxstudio.api.explorer.StudioNode;
import com.alvino.ifxstudio.util.IconLoader;

import java.awt.Font;
import java.util.HashMap;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

public class ComponentDocument implements PanelDocument {

	private final JComponent component;
	private final String title;
	private final HashMap properties = new HashMap();
	private final EventListenerList listeners = new EventListenerList();
	private StudioWorkspace workspace;
	private String status;

	public ComponentDocument(JComponent component, String title) {
		this.component = component;
		this.title = title;
	}

	public void syncStatus(String status) {
		this.status = status;
		StudioApplication.showStatus(status);
	}

	public void fireDocumentChange() {
		ChangeListener[] all = (ChangeListener[]) listeners.getListeners(ChangeListener.class);
		for (int i = 0; i < all.length; i++) {
			all[i].stateChanged(new ChangeEvent(this));
		}
	}

	public String getDescription() { return title; }
	public StudioAction[] getSupportedActions() { return new StudioAction[0]; }
	public boolean isActionSupported(int code) { return false; }
	public boolean isActionEnabled(int code) { return false; }
	public int performAction(int code) { return 0; }
	public void addChangeListener(ChangeListener l) { listeners.add(ChangeListener.class, l); }
	public void removeChangeListener(ChangeListener l) { listeners.remove(ChangeListener.class, l); }
	public boolean hasTopLevelMenu() { return false; }
	public JMenu getTopLevelMenu() { return null; }
	public JMenu[] getTopLevelMenus() { return null; }
	public boolean hasPopupMenu() { return false; }
	public JPopupMenu getPopupMenu() { return null; }
	public JComponent getJComponent() { return component; }
	public void setWorkspace(StudioWorkspace workspace) { this.workspace = workspace; }
	public StudioWorkspace getWorkspace() { return workspace; }
	public String getTabTitle() { return title; }
	public String getMenuTitle() { return title; }
	public String getTooltip() { return title; }
	public boolean isModified() { return false; }
	public String getFileName() { return null; }
	public boolean close() { return true; }
	public Icon getIcon(int hint) { return IconLoader.getIcon(null); }
	public void documentClosing(boolean force) throws DocumentCloseAbortedException { }
	public void documentClosed() { }
	public void loadObject(StudioNode node, int documentType) throws Exception { }
	public StudioNode getNode() { return null; }
	public int processDocumentEvent(StudioDocumentEvent event) { return 0; }
	public void setProperty(Object key, Object value) { properties.put(key, value); }
	public Object getProperty(Object key) { return properties.get(key); }
	public Object getStatus() { return status; }
	public void setDocumentFont(Font font) { component.setFont(font); }
}

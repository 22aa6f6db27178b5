// Stand-in for the host IDE's StudioDocument: one document shown in a workspace tab.
package com.alvino.ifxstudio.api.workspace;

import com.alvino.ifxstudio.api.action.StudioAction;
import com.alvino.ifxstudio.api.explorer.StudioNode;

import java.awt.Font;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.event.ChangeListener;

public interface StudioDocument {
    String getDescription();

    StudioAction[] getSupportedActions();

    boolean isActionSupported(int actionId);

    boolean isActionEnabled(int actionId);

    int performAction(int actionId);

    void addChangeListener(ChangeListener listener);

    void removeChangeListener(ChangeListener listener);

    boolean hasTopLevelMenu();

    JMenu getTopLevelMenu();

    JMenu[] getTopLevelMenus();

    boolean hasPopupMenu();

    JPopupMenu getPopupMenu();

    JComponent getJComponent();

    void setWorkspace(StudioWorkspace workspace);

    StudioWorkspace getWorkspace();

    String getTabTitle();

    String getMenuTitle();

    String getTooltip();

    boolean isModified();

    String getFileName();

    boolean close();

    Icon getIcon(int dimension);

    void documentClosing(boolean force) throws DocumentCloseAbortedException;

    void documentClosed();

    void loadObject(StudioNode node, int documentType) throws Exception;

    StudioNode getNode();

    int processDocumentEvent(StudioDocumentEvent event);

    void setProperty(Object key, Object value);

    Object getProperty(Object key);

    Object getStatus();

    void setDocumentFont(Font font);
}

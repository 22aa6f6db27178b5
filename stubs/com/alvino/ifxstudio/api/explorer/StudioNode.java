// Stand-in for the host IDE's StudioNode: one node of the explorer tree.
package com.alvino.ifxstudio.api.explorer;

import com.alvino.ifxstudio.api.action.StudioAction;

import javax.swing.Icon;

public interface StudioNode {
    Icon getIcon(int hint);

    Icon getIcon();

    boolean allowsChildren();

    String getCaption();

    String getSpecification();

    String getTooltip();

    Object getProperty(Object key);

    void putProperty(Object key, Object value);

    StudioAction[] getCustomActions();

    boolean isActionSupported(int action);

    boolean isActionEnabled(int action);

    // non-zero = handled
    int performCustomAction(CustomActionEvent event);

    StudioNode[] getChildren(boolean refresh);

    int processEvent(NodeEvent event);

    Class getDocumentClass(int type);
}

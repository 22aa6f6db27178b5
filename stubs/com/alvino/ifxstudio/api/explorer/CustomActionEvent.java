// Stand-in for the host IDE's CustomActionEvent: a node action being run, with where it came from.
package com.alvino.ifxstudio.api.explorer;

import com.alvino.ifxstudio.api.action.StudioAction;
import com.alvino.ifxstudio.api.workspace.StudioWorkspace;

import javax.swing.tree.DefaultMutableTreeNode;

public class CustomActionEvent {
    private final StudioWorkspace workspace;
    private final DefaultMutableTreeNode treeNode;
    private final StudioAction action;

    public CustomActionEvent(StudioWorkspace workspace, DefaultMutableTreeNode treeNode, StudioAction action) {
        this.workspace = workspace;
        this.treeNode = treeNode;
        this.action = action;
    }

    // source: a StudioWorkspace is kept as the workspace; anything else is ignored
    public CustomActionEvent(Object source, StudioAction action) {
        this(source instanceof StudioWorkspace ? (StudioWorkspace) source : null, null, action);
    }

    public int getActionCode() { return action == null ? 0 : action.getCode(); }

    public StudioAction getAction() { return action; }

    public StudioWorkspace getWorkspace() { return workspace; }

    public DefaultMutableTreeNode getTreeNode() { return treeNode; }
}

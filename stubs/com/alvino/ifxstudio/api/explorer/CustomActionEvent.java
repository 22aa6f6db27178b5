// Stand-in for the host IDE's CustomActionEvent: a node action being run, with where it came from.
package com.alvino.ifxstudio.api.explorer;

import com.alvino.ifxstudio.api.action.StudioAction;
import com.alvino.ifxstudio.api.workspace.StudioWorkspace;

import javax.swing.tree.DefaultMutableTreeNode;

public class CustomActionEvent {
    private final StudioAction action;

    // the workspace and tree node it came from are not kept: nothing asks for them
    public CustomActionEvent(StudioWorkspace workspace, DefaultMutableTreeNode treeNode, StudioAction action) {
        this.action = action;
    }

    public CustomActionEvent(Object source, StudioAction action) {
        this.action = action;
    }

    public int getActionCode() { return action == null ? 0 : action.getCode(); }

    public StudioAction getAction() { return action; }
}

// Stand-in for the host IDE's NodeEvent: the explorer tells a node it was placed (6) or removed (8).
package com.alvino.ifxstudio.api.explorer;

import javax.swing.tree.DefaultMutableTreeNode;

public class NodeEvent {
    private final int eventType;
    private final DefaultMutableTreeNode treeNode;
    private final StudioExplorer explorer;

    public NodeEvent(int eventType, DefaultMutableTreeNode treeNode, StudioExplorer explorer) {
        this.eventType = eventType;
        this.treeNode = treeNode;
        this.explorer = explorer;
    }

    public int getEventType() { return eventType; }

    public DefaultMutableTreeNode getTreeNode() { return treeNode; }

    public StudioExplorer getExplorer() { return explorer; }
}

// Stand-in for the host IDE's StudioExplorer: the explorer tree, which can rebuild a node's subtree.
package com.alvino.ifxstudio.api.explorer;

import javax.swing.tree.DefaultMutableTreeNode;

public interface StudioExplorer {
    void rebuildTree(DefaultMutableTreeNode treeNode, StudioNode node);
}

/*
 * Created by ReferenceSearch and run through invokeAndWait. The node is the new root for NEW_ROOT,
 * a group for GROUP_ADDED and null for FINISHED.
 */
package com.alvino.refanalyzer;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * A step of a search on the Swing thread, by its code: the results' new root, a group of results added
 * (the first one shown), or the end of the search.
 */
class SearchTreeTask implements Runnable {
    static final int NEW_ROOT = 0;
    static final int GROUP_ADDED = 1;
    static final int FINISHED = 2;

    private final int code;
    private final DefaultTreeModel model;
    private final DefaultMutableTreeNode node;
    private final SearchListener listener;

    SearchTreeTask(int code, DefaultTreeModel model, DefaultMutableTreeNode node, SearchListener listener) {
        this.code = code;
        this.model = model;
        this.node = node;
        this.listener = listener;
    }

    public void run() {
        if (code == NEW_ROOT) {
            model.setRoot(node);
        } else if (code == GROUP_ADDED) {
            DefaultMutableTreeNode root = (DefaultMutableTreeNode) model.getRoot();
            model.insertNodeInto(node, root, root.getChildCount());
            // Only the first group is expanded: the check runs after the insert, so a count of 1
            // means this node is the first child.
            if (listener != null && root.getChildCount() == 1) {
                listener.expandNode(0, node);
            }
        } else if (listener != null) {
            listener.onSearchFinished();
        }
    }
}

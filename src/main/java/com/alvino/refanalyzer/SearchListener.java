/*
 * Called only from SearchTreeTask; expandNode always gets groupIndex 0 and the first group node.
 */
package com.alvino.refanalyzer;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Told by a ReferenceSearch of its first hit and of its end, on the Swing thread.
 */
interface SearchListener {

    void expandNode(int groupIndex, DefaultMutableTreeNode node);

    void onSearchFinished();
}

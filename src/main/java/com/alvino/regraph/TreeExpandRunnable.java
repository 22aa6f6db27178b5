/*
 * Expands the host's object tree down to one node, building the path from the node up to the tree
 * model's root.
 */
package com.alvino.regraph;

import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

class TreeExpandRunnable implements Runnable {
	private final TreeNode node;
	private final ActionHost controller;

	TreeExpandRunnable(ActionHost host, TreeNode aNode) {
		controller = host;
		node = aNode;
	}

	@Override
	public void run() {
		// A tree that is not on screen is left unchanged.
		if (!controller.objectTree.isShowing())
			return;
		controller.objectTree.expandPath(new TreePath(ActionHost.getTreeModel(controller).getPathToRoot(node)));
	}
}

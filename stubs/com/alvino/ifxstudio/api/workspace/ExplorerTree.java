// Stand-in for the host IDE's explorer: a tree of the database's objects and of the nodes plug-ins add,
// with a popup menu of each node's actions.
package com.alvino.ifxstudio.api.workspace;

import com.alvino.ifxstudio.api.action.ActionPool;
import com.alvino.ifxstudio.api.action.StudioAction;
import com.alvino.ifxstudio.api.action.StudioMenuItem;
import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.explorer.CustomActionEvent;
import com.alvino.ifxstudio.api.explorer.NodeEvent;
import com.alvino.ifxstudio.api.explorer.NodeExtension;
import com.alvino.ifxstudio.api.explorer.StudioExplorer;
import com.alvino.ifxstudio.api.explorer.StudioNode;
import com.alvino.ifxstudio.util.ServerStudioUtils;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class ExplorerTree extends JTree implements StudioExplorer {

	static final String[] GROUPS = { "Tables", "Procedures", "Triggers", "Views" };

	private final DefaultMutableTreeNode root;

	public ExplorerTree(DatabaseAccessor database) {
		super(new DefaultMutableTreeNode(database.getDatabase() + "@" + database.getSession().getServerName()));
		root = (DefaultMutableTreeNode) getModel().getRoot();
		DatabaseObject[] objects = database.getObjects();
		for (int type = 1; type <= GROUPS.length; type++) {
			DefaultMutableTreeNode group = new DefaultMutableTreeNode(GROUPS[type - 1]);
			for (int i = 0; i < objects.length; i++) {
				if (objects[i].getType() == type) {
					group.add(new DefaultMutableTreeNode(objects[i], false));
				}
			}
			root.add(group);
		}
		// a node that allows children can be expanded before it has any
		((DefaultTreeModel) getModel()).setAsksAllowsChildren(true);
		((DefaultTreeModel) getModel()).reload();
		setCellRenderer(ServerStudioUtils.createExplorerCellRenderer(null));
		setShowsRootHandles(true);
		for (int row = 0; row < getRowCount(); row++) {
			expandRow(row);
		}
		addTreeWillExpandListener(new TreeWillExpandListener() {
			public void treeWillExpand(TreeExpansionEvent e) {
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.getPath().getLastPathComponent();
				if (node.getUserObject() instanceof StudioNode && node.getChildCount() == 0) {
					rebuildTree(node, (StudioNode) node.getUserObject());
				}
			}

			public void treeWillCollapse(TreeExpansionEvent e) {
			}
		});
		addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				popup(e);
			}

			public void mouseReleased(MouseEvent e) {
				popup(e);
			}
		});
	}

	/** Adds a plug-in's node at the top of the tree and tells it where it was placed. */
	public void addNode(StudioNode node) {
		DefaultMutableTreeNode treeNode = new DefaultMutableTreeNode(node, node.allowsChildren());
		((DefaultTreeModel) getModel()).insertNodeInto(treeNode, root, root.getChildCount());
		node.processEvent(new NodeEvent(6, treeNode, this));
	}

	public void rebuildTree(DefaultMutableTreeNode treeNode, StudioNode node) {
		treeNode.removeAllChildren();
		StudioNode[] children = node.getChildren(true);
		for (int i = 0; children != null && i < children.length; i++) {
			treeNode.add(new DefaultMutableTreeNode(children[i], children[i].allowsChildren()));
		}
		((DefaultTreeModel) getModel()).nodeStructureChanged(treeNode);
	}

	void removeObject(DatabaseObject object) {
		Enumeration nodes = root.depthFirstEnumeration();
		while (nodes.hasMoreElements()) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodes.nextElement();
			if (node.getUserObject() == object) {
				((DefaultTreeModel) getModel()).removeNodeFromParent(node);
				return;
			}
		}
	}

	public DatabaseObject[] getSelectedObjects() {
		List selected = new ArrayList();
		TreePath[] paths = getSelectionPaths();
		for (int i = 0; paths != null && i < paths.length; i++) {
			Object value = ((DefaultMutableTreeNode) paths[i].getLastPathComponent()).getUserObject();
			if (value instanceof DatabaseObject) {
				selected.add(value);
			}
		}
		return (DatabaseObject[]) selected.toArray(new DatabaseObject[selected.size()]);
	}

	private void popup(MouseEvent e) {
		TreePath path = getPathForLocation(e.getX(), e.getY());
		if (!e.isPopupTrigger() || path == null) {
			return;
		}
		if (!isPathSelected(path)) {
			setSelectionPath(path);
		}
		DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) path.getLastPathComponent();
		if (treeNode.getUserObject() instanceof StudioNode) {
			createPopupMenu(treeNode).show(this, e.getX(), e.getY());
		}
	}

	/** The node's custom actions, and for a database object the actions the plug-ins registered. */
	public JPopupMenu createPopupMenu(final DefaultMutableTreeNode treeNode) {
		final StudioNode node = (StudioNode) treeNode.getUserObject();
		JPopupMenu menu = new JPopupMenu();
		StudioAction[] actions = node.getCustomActions();
		for (int i = 0; actions != null && i < actions.length; i++) {
			if (actions[i] == ActionPool.separator) {
				menu.addSeparator();
				continue;
			}
			final StudioMenuItem item = new StudioMenuItem(actions[i]);
			item.setEnabled(node.isActionEnabled(actions[i].getCode()));
			item.addActionListener(e -> perform(treeNode, node, item.getStudioAction()));
			menu.add(item);
		}
		if (node instanceof DatabaseObject) {
			StudioApplication.addRegisteredActions(menu);
		}
		return menu;
	}

	/** Runs an action: the node first, then the matching node extensions, then the workspace. */
	void perform(DefaultMutableTreeNode treeNode, StudioNode node, StudioAction action) {
		StudioWorkspace workspace = StudioApplication.getCurrentWorkspace();
		CustomActionEvent event = new CustomActionEvent(workspace, treeNode, action);
		int done = node.performCustomAction(event);
		NodeExtension[] extensions = ExtensionManager.matchNodeExtensions(null, node);
		for (int i = 0; done == 0 && extensions != null && i < extensions.length; i++) {
			done = extensions[i].performCustomAction(node, event);
		}
		if (done == 0 && node instanceof DatabaseObject) {
			workspace.performObjectAction((DatabaseObject) node, action);
		}
	}
}

/*
 * Builds a document panel whose toolbar, object tree, reference table and diagram all show one
 * reference graph, held in graph. A refresh starts a background rebuilder. Once a new graph is
 * set, showGraph pushes it into the diagram, rebuilds the tree from the root objects, fills the
 * table with one row per link and sets the depth combo. Selection flows both ways: tree and table
 * selections pick the matching diagram cell through the diagram's object map, and the diagram's
 * selection events select the tree node and table row in return, with syncing stopping the echo.
 * The static accessors give the document's helper classes access to private state.
 */
package com.alvino.regraph;

import com.alvino.ifxstudio.api.action.ActionPool;
import com.alvino.ifxstudio.api.action.StudioAction;
import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.explorer.StudioNode;
import com.alvino.ifxstudio.api.reference.ReferenceAnalyzer;
import com.alvino.ifxstudio.api.reference.ReferenceGraph;
import com.alvino.ifxstudio.api.reference.ReferenceGraphDelta;
import com.alvino.ifxstudio.api.reference.ReferenceLink;
import com.alvino.ifxstudio.api.workspace.StudioApplication;
import com.alvino.ifxstudio.options.GeneralOptions;
import com.alvino.ifxstudio.util.ServerStudioUtils;
import com.alvino.regraph.action.ActionContext;
import com.alvino.regraph.action.PerformAction;
import com.alvino.regraph.event.SelectionEvent;
import com.alvino.regraph.event.SelectionListener;
import com.alvino.regraph.shapes.Displayable;
import com.alvino.regraph.shapes.ReferenceEdge;
import com.alvino.regraph.util.PrintSettings;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.AncestorEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * The controller of a reference-graph document: the object tree, the table of references, the diagram
 * and the depth selector, kept in step; a new depth rebuilds the graph through the reference analyzer.
 */
public class ActionHost extends JPanel implements DocumentPanel, ActionContext, SelectionListener {

	// a guard read by the document's tasks; it stays false
	static boolean quietMode;
	/**
	 * Shared look-and-feel icons, read once when the class loads, so a later look-and-feel change
	 * does not reach them.
	 */
	static final Icon openIcon = UIManager.getIcon("Tree.openIcon");
	static final Icon closedIcon = UIManager.getIcon("Tree.closedIcon");
	static final Icon leafIcon = UIManager.getIcon("Tree.leafIcon");
	/**
	 * Count of numbered depth items: the combo offers "1" to "9", then the reset item at index 9.
	 */
	static final int DEPTHS = 9;

	final ActionController document;
	final DiagramController diagram = new DiagramController();
	final JTree objectTree;
	private final DefaultTreeModel treeModel = new DefaultTreeModel(new DefaultMutableTreeNode());
	private final JTable referenceTable = new JTable();
	private final DepthSelector depthSelector = new DepthSelector();
	private final PrintSettings printSettings;
	private final ReferenceAnalyzer analyzer = StudioApplication.getReferenceAnalyzer();
	private ReferenceGraph graph;
	private AnalyzerThread worker;
	/**
	 * The links in table row order; row i shows tableLinks[i], so the selection handlers index it
	 * by row. It is never null, and stays empty until a graph is shown.
	 */
	private ReferenceLink[] tableLinks = new ReferenceLink[0];
	private int graphType;
	/**
	 * True while selectionChanged moves the tree and the table, so their listeners do not select
	 * back into the diagram.
	 */
	private boolean syncing;

	ActionHost(ActionController document, DatabaseObject[] roots) {
		super(new BorderLayout());
		this.document = document;
		// The settings are fetched for the diagram, the same call saveDiagram and setObjects make,
		// so the roots and depth set here go with the diagram.
		printSettings = PrintSettings.getSettings(diagram);
		for (int i = 0; i < roots.length; i++) {
			printSettings.objects.add(roots[i]);
		}
		// With no roots there is no accessor; with several, the first root's accessor stands for
		// all of them.
		printSettings.accessor = roots.length > 0 ? roots[0].getAccessor() : null;
		printSettings.depth = getDefaultDepth(this);
		objectTree = new JTree(treeModel);
		objectTree.setRootVisible(false);
		objectTree.setShowsRootHandles(true);
		objectTree.setCellRenderer(new StudioTreeRenderer(this));
		objectTree.addTreeSelectionListener(new ControllerTreeSelectionRelay(this));
		objectTree.addMouseListener(new ObjectTreeMouseListener(this));
		referenceTable.setTableHeader(null);
		referenceTable.setDefaultEditor(Object.class, null);
		referenceTable.setDefaultRenderer(Object.class, new ReferenceObjectCellRenderer(this));
		referenceTable.getSelectionModel().addListSelectionListener(new ControllerSelectionRelay(this));
		diagram.addSelectionListener(this);
		// Two listeners sit on the combo; showGraph detaches both while it sets the combo itself.
		depthSelector.combo.addActionListener(new DepthComboListener(this));
		depthSelector.combo.addActionListener(new ReferenceDepthListener(this));

		JToolBar toolBar = new JToolBar();
		toolBar.setFloatable(false);
		toolBar.add(depthSelector);
		toolBar.add(button("Refresh", new ControllerActionForwarderG(this)));
		toolBar.add(button("Layout", new ControllerActionForwarderE(this)));
		toolBar.add(button("Save", new SaveDiagramAction(diagram)));
		toolBar.add(new DocumentAction(diagram, "Print", document));
		toolBar.add(button("Settings", new PerformAction(document)));
		toolBar.addSeparator();
		toolBar.add(new PreviousItemAction(diagram, "<"));
		toolBar.add(new NextItemAction(diagram, ">"));
		toolBar.addSeparator();
		toolBar.add(new ViewAction(diagram, "+"));
		toolBar.add(new ViewActionC(diagram, "-"));
		toolBar.add(new ViewActionDelegate(diagram, "1:1"));
		JSplitPane left = new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(objectTree),
				new JScrollPane(referenceTable));
		left.setResizeWeight(0.6);
		JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, left, new JScrollPane(diagram));
		split.setDividerLocation(240);
		add(toolBar, BorderLayout.NORTH);
		add(split, BorderLayout.CENTER);
		addAncestorListener(new ControllerAncestorRelay(this));
		// The title joins the root labels with commas, e.g. roots orders and customers give
		// "orders, customers"; SetNameRunnable applies it later from the event queue.
		StringBuffer name = new StringBuffer();
		for (int i = 0; i < roots.length; i++) {
			name.append(i > 0 ? ", " : "").append(DatabaseLabels.getLabel(roots[i]));
		}
		SwingUtilities.invokeLater(new SetNameRunnable(this, name.toString()));
	}

	private static JButton button(String text, ActionListener listener) {
		JButton button = new JButton(text);
		button.addActionListener(listener);
		return button;
	}

	/** The depth combo: 1 to DEPTHS levels, and the reset item for all levels. */
	static class DepthSelector extends JPanel {
		final JComboBox combo = new JComboBox();

		DepthSelector() {
			super(new BorderLayout());
			for (int i = 1; i <= DEPTHS; i++) {
				combo.addItem(String.valueOf(i));
			}
			combo.addItem(DepthComboListener.resetItem);
			add(combo, BorderLayout.CENTER);
			setMaximumSize(getPreferredSize());
		}

		JComboBox getComboBox() {
			return combo;
		}
	}

	public ActionController getDocument() {
		return document;
	}

	/** Builds the graph again, in the background; GraphRefreshTask shows it. */
	public void refreshGraph() {
		// Without an analyzer nothing is rebuilt. While worker is non-null a rebuild counts as
		// running and another request is dropped, until setWorker clears the field.
		if (analyzer == null || worker != null) {
			return;
		}
		// The current graph, possibly null, goes to the rebuilder along with the analyzer.
		worker = new GraphRebuilder(this, analyzer, graph);
		SwingUtilities.invokeLater(new StatusSyncTask(this, document));
		// The status task is queued before the thread starts, so it runs on the event thread after
		// this call returns.
		worker.start();
	}

	/** Shows the current graph in the diagram, the tree, the table and the depth selector. */
	void showGraph() {
		diagram.setReferenceModel(graph);
		// The tree is replaced wholesale, one top-level node per root object, each filled out by
		// treeNode.
		DefaultMutableTreeNode root = new DefaultMutableTreeNode();
		DatabaseObject[] roots = printSettings.toObjectArray();
		for (int i = 0; i < roots.length; i++) {
			root.add(treeNode(roots[i], new ArrayList()));
		}
		treeModel.setRoot(root);
		// Links are read once into tableLinks, so the table rows and the selection handlers agree
		// on the order.
		tableLinks = graph == null ? new ReferenceLink[0] : graph.getLinks();
		DefaultTableModel table = new DefaultTableModel(tableLinks.length, 2);
		for (int i = 0; i < tableLinks.length; i++) {
			table.setValueAt(tableLinks[i].getSource(), i, 0);
			table.setValueAt(tableLinks[i].getTarget(), i, 1);
		}
		referenceTable.setModel(table);
		// Listeners are taken off while the combo is set to the graph's depth, so this
		// programmatic change does not notify them; they are then added back in their original
		// order.
		ActionListener[] listeners = depthSelector.combo.getActionListeners();
		for (int i = 0; i < listeners.length; i++) {
			depthSelector.combo.removeActionListener(listeners[i]);
		}
		// A negative depth selects the reset item; e.g. depth 3 selects "3" and depth -1 the reset
		// item. Without a graph the settings' depth is shown.
		int depth = graph == null ? printSettings.depth : graph.getDepth();
		depthSelector.combo.setSelectedItem(depth < 0 ? DepthComboListener.resetItem : String.valueOf(depth));
		for (int i = 0; i < listeners.length; i++) {
			depthSelector.combo.addActionListener(listeners[i]);
		}
		// One deferred TreeExpandRunnable per top-level node, queued after the new root is in
		// place.
		for (int i = 0; i < root.getChildCount(); i++) {
			SwingUtilities.invokeLater(new TreeExpandRunnable(this, root.getChildAt(i)));
		}
		new StatusUpdateTask(this, document).run();
	}

	/** The node of an object, with a child per object it references in the graph; a path repeats no object. */
	private DefaultMutableTreeNode treeNode(DatabaseObject object, List path) {
		DefaultMutableTreeNode node = new DefaultMutableTreeNode(new DatabaseObjectNode(this, object,
				object.getIcon(0), DatabaseLabels.getLabel(object)));
		// path holds the objects from the root down to this node. A target already on it is
		// skipped, which breaks cycles: with links A>B and B>A, A gets child B and B gets no
		// child.
		path.add(object);
		// Every node scans all links, so building the tree costs nodes times links.
		ReferenceLink[] links = graph == null ? new ReferenceLink[0] : graph.getLinks();
		for (int i = 0; i < links.length; i++) {
			DatabaseObject target = links[i].getTarget().getObject();
			if (links[i].getSource().getObject() == object && !path.contains(target)) {
				node.add(treeNode(target, path));
			}
		}
		// The object is removed after its children so that sibling branches can show it again;
		// e.g. with A>B, A>C and B>C, C appears under A and under B.
		path.remove(object);
		return node;
	}

	/** The object selected in the tree, else in the diagram; null when none. */
	DatabaseObject selectedObject() {
		// The tree's selection wins over the diagram's, and only nodes holding a
		// DatabaseObjectNode count.
		TreePath path = objectTree.getSelectionPath();
		if (path != null && ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject() instanceof DatabaseObjectNode) {
			return ((DatabaseObjectNode) ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject()).getObject();
		}
		Object cell = diagram.getSelectionCell();
		return cell instanceof Displayable ? ((Displayable) cell).getDatabaseObject() : null;
	}

	void treeMouse(MouseEvent e) {
		TreePath path = objectTree.getPathForLocation(e.getX(), e.getY());
		if (path == null) {
			return;
		}
		// A popup trigger first selects the node under the mouse, so the menu and its actions work
		// on that node's object.
		if (e.isPopupTrigger()) {
			objectTree.setSelectionPath(path);
			DatabaseObject object = selectedObject();
			JPopupMenu menu = new JPopupMenu();
			ServerStudioUtils.buildNodeMenu(null, menu, object.getCustomActions(), object, new StudioActionListener(this));
			menu.show(objectTree, e.getX(), e.getY());
		} else if (e.getID() == MouseEvent.MOUSE_PRESSED && e.getClickCount() == 2) {
			new NodeAction(this).actionPerformed(null);
		}
	}

	/** Runs an object action of the host on the selected object. */
	void performStudioAction(StudioAction action) {
		// Nothing runs when neither the tree nor the diagram has a selection.
		DatabaseObject object = selectedObject();
		if (object != null && action != null) {
			StudioApplication.getCurrentWorkspace().performObjectAction(object, action);
		}
	}

	public void execute() {
		refreshGraph();
	}

	void refreshActionPerformed(ActionEvent e) {
		refreshGraph();
	}

	/** Lays the diagram out again. */
	void layoutActionPerformed(ActionEvent e) {
		// Rebuilds every cell from the same graph; GraphLayout runs there only when some new cell
		// came without bounds.
		diagram.setReferenceModel(graph);
	}

	/**
	 * onAction, handleAction, runOpen and openObject all end in the open action on the selected
	 * object.
	 */
	void handleAction(ActionEvent e) {
		performStudioAction(ActionPool.objectOpen);
	}

	void onAction(ActionEvent e) {
		handleAction(e);
	}

	void editActionPerformed(ActionEvent e) {
		performStudioAction(ActionPool.objectCopyName);
	}

	void editorActionPerformed(ActionEvent e) {
		performStudioAction(ActionPool.newSQLEditorAction);
	}

	void formatActionPerformed(ActionEvent e) {
		layoutActionPerformed(e);
	}

	void onAncestorAdded(AncestorEvent e) {
		// The graph is first built when the panel gains an ancestor; later additions leave an
		// existing graph as it is.
		if (graph == null) {
			refreshGraph();
		}
	}

	void onTreeSelection(TreeSelectionEvent e) {
		DatabaseObject object = selectedObject();
		// Skipped while syncing, so a tree change made by selectionChanged is not sent back to the
		// diagram. An object without a cell maps to null and selects nothing.
		if (!syncing && object != null) {
			select(diagram.getObjectMap().get(object));
		}
	}

	void onListSelection(ListSelectionEvent e) {
		int row = referenceTable.getSelectedRow();
		// Adjusting events are ignored, so a drag selects once. The row bound guards against a row
		// outside tableLinks.
		if (!syncing && !e.getValueIsAdjusting() && row >= 0 && row < tableLinks.length) {
			select(diagram.getObjectMap().get(tableLinks[row]));
		}
	}

	/**
	 * A null cell, for an object or link the diagram does not show, leaves the selection as it is.
	 * Scrolling also depends on the diagram's smart scrolling.
	 */
	private void select(Object cell) {
		if (cell != null) {
			diagram.setSelectionCell(cell);
			diagram.scrollCellToVisible(cell);
		}
	}

	/** The diagram's selection moves the tree's or the table's. */
	public void selectionChanged(SelectionEvent e) {
		// Set for the whole method and cleared in finally, so an exception in the tree or table
		// calls cannot leave the relays muted.
		syncing = true;
		try {
			if (e.getObject() != null) {
				// Breadth-first order finds the shallowest node for the object, since treeNode can
				// put one object under several parents.
				Enumeration nodes = ((DefaultMutableTreeNode) treeModel.getRoot()).breadthFirstEnumeration();
				while (nodes.hasMoreElements()) {
					DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodes.nextElement();
					if (node.getUserObject() instanceof DatabaseObjectNode
							&& ((DatabaseObjectNode) node.getUserObject()).getObject() == e.getObject()) {
						objectTree.setSelectionPath(new TreePath(node.getPath()));
						objectTree.scrollPathToVisible(new TreePath(node.getPath()));
						break;
					}
				}
			}
			// Links compare by identity. The loop does not stop at a match, so the last matching
			// row ends up selected.
			for (int i = 0; e.getLink() != null && i < tableLinks.length; i++) {
				if (tableLinks[i] == e.getLink()) {
					referenceTable.setRowSelectionInterval(i, i);
				}
			}
		} finally {
			syncing = false;
		}
	}

	static ReferenceGraph getGraph(ActionHost host) {
		return host.graph;
	}

	static void setGraph(ActionHost host, ReferenceGraph graph) {
		host.graph = graph;
	}

	/** The rebuilder hands the graph's changes too; the document shows the whole graph again and keeps none. */
	static void setGraphDelta(ActionHost host, ReferenceGraphDelta delta) {
	}

	static DepthSelector getDepthSelector(ActionHost host) {
		return host.depthSelector;
	}

	static PrintSettings getPrintSettings(ActionHost host) {
		return host.printSettings;
	}

	/** The depth of the host's dependency option. */
	static int getDefaultDepth(ActionHost host) {
		return GeneralOptions.propertyDependLevel.getValue();
	}

	static int getGraphType(ActionHost host) {
		return host.graphType;
	}

	static void setGraphType(ActionHost host, int type) {
		host.graphType = type;
	}

	/** The diagram's selected cells, edges only when asked for. */
	static Object[] getSelection(ActionHost host, boolean withEdges) {
		// With withEdges false only ReferenceEdge cells are dropped; vertices and any other cells
		// stay, in selection order.
		Object[] cells = host.diagram.getSelectionCells();
		List selection = new ArrayList();
		for (int i = 0; i < cells.length; i++) {
			if (withEdges || !(cells[i] instanceof ReferenceEdge)) {
				selection.add(cells[i]);
			}
		}
		return selection.toArray();
	}

	/** The depth a selector step stands for: the step itself, the default for 0, all levels when negative. */
	static int resolveDepth(ActionHost host, int step) {
		// E.g. step 0 with a default of 2 gives 2, and step 4 gives 4.
		return step == 0 ? getDefaultDepth(host) : step;
	}

	static void setWorker(ActionHost host, AnalyzerThread worker) {
		host.worker = worker;
	}

	static DefaultTreeModel getTreeModel(ActionHost host) {
		return host.treeModel;
	}

	static void applyName(ActionHost host, String name) {
		// The name is set before the change is fired, so listeners of the change see it.
		host.document.setName(name);
		host.document.fireDocumentChange();
	}

	/** The node of the document: its first object's. */
	static StudioNode nodeOf(ActionHost host) {
		// Null when the tree has no root objects; otherwise it is the first top-level node's user
		// object, cast to StudioNode.
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) host.treeModel.getRoot();
		return root.getChildCount() == 0 ? null
				: (StudioNode) ((DefaultMutableTreeNode) root.getChildAt(0)).getUserObject();
	}

	static void runRefresh(ActionHost host) {
		host.refreshActionPerformed(null);
	}

	static void runLayout(ActionHost host) {
		host.layoutActionPerformed(null);
	}

	static ActionContext getDelegate(ActionHost host) {
		return host;
	}

	static void runOpen(ActionHost host) {
		host.handleAction(null);
	}

	static void openObject(ActionHost host) {
		host.performStudioAction(ActionPool.objectOpen);
	}

	static void showProperties(ActionHost host) {
		host.performStudioAction(ActionPool.objectProperties);
	}
}

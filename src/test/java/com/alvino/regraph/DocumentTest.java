/*
 * Drives the reference-graph document through the running host as a user would: it selects objects
 * in the explorer, picks the Tools menu item, then changes the depth, the selection and the
 * settings editor. The host starts once and is reused by the other test classes. Each tool run
 * opens a document whose ActionHost builds its graph on a worker, and settle() polls that worker
 * before any assertion. Options changed here are global, so the depth test restores the value it
 * found.
 */
package com.alvino.regraph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.workspace.StudioApplication;
import com.alvino.ifxstudio.api.workspace.ExplorerTree;
import com.alvino.ifxstudio.options.GeneralOptions;

import com.alvino.regraph.action.ActionPanel;

import java.awt.Component;
import java.awt.Container;
import java.lang.reflect.Field;
import java.nio.file.Files;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JRadioButton;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.BeforeClass;
import org.junit.Test;

public class DocumentTest {

	/** The host's start over the test database, once for all tests: it starts both plug-ins. */
	@BeforeClass
	public static void showWorkspace() throws Exception {
		// This guard lets the method run more than once: GraphPanelTest and PrintTest call it
		// directly, and the frame stays up across test classes.
		if (StudioApplication.getCurrentFrame() == null) {
			// A fresh temporary directory keeps the host's saved data away from any existing one.
			System.setProperty("studio.data.dir", Files.createTempDirectory("studio").toString());
			SwingUtilities.invokeAndWait(() -> StudioApplication.open(DiagramTest.DB));
		}
	}

	/** Selects the objects in the explorer and clicks the Tools menu's item, as a user does. */
	public static void runTool(String item, String... names) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			JTree explorer = null;
			// If there are several ExplorerTree components in the content pane, the last one found
			// is used.
			for (Component c : DiagramFileTest.all(((JFrame) StudioApplication.getCurrentFrame()).getContentPane())) {
				if (c instanceof ExplorerTree) explorer = (JTree) c;
			}
			explorer.clearSelection();
			for (String name : names) {
				// getRowCount covers only visible rows, so a name under a collapsed node is not
				// selected.
				for (int row = 0; row < explorer.getRowCount(); row++) {
					Object node = ((DefaultMutableTreeNode) explorer.getPathForRow(row).getLastPathComponent()).getUserObject();
					if (node instanceof DatabaseObject && ((DatabaseObject) node).getName().equals(name)) explorer.addSelectionRow(row);
				}
			}
			// Menu index 1 is taken as Tools; items are matched by exact text, and the first match
			// is clicked.
			JMenu tools = ((JFrame) StudioApplication.getCurrentFrame()).getJMenuBar().getMenu(1);
			for (int i = 0; i < tools.getItemCount(); i++) {
				if (tools.getItem(i).getText().equals(item)) {
					tools.getItem(i).doClick();
					return;
				}
			}
			// Reached only when no item has that text.
			throw new AssertionError(item);
		});
	}

	/** Waits until the document's worker has built the graph and GraphRefreshTask has shown it. */
	static void settle(ActionHost host) throws Exception {
		// worker is private, so it is read by reflection; a non-null value means a build is still
		// running.
		Field worker = ActionHost.class.getDeclaredField("worker");
		worker.setAccessible(true);
		// Waits up to 200 rounds of 25 ms, five seconds in all, until the worker is gone and a
		// graph exists. Each round drains the event queue so the refresh posted by the worker gets
		// to run. A timeout does not fail here; the caller's asserts do.
		for (int i = 0; i < 200 && (worker.get(host) != null || ActionHost.getGraph(host) == null); i++) {
			Thread.sleep(25);
			SwingUtilities.invokeAndWait(() -> { });
		}
		// One more drain, for events queued as the worker finished.
		SwingUtilities.invokeAndWait(() -> { });
	}

	/** The reference-graph document of the objects, opened from the Tools menu. */
	static ActionHost open(String... names) throws Exception {
		runTool("Reference Graph", names);
		// The newly opened document is current; its controller exposes the host.
		ActionHost host = ((ActionController) StudioApplication.getCurrentWorkspace().getCurrentDocument()).host;
		settle(host);
		return host;
	}

	static DefaultMutableTreeNode top(ActionHost host, int i) {
		// The i-th child of the root, one per object the tool was run on, in selection order.
		return (DefaultMutableTreeNode) ((DefaultMutableTreeNode) ActionHost.getTreeModel(host).getRoot()).getChildAt(i);
	}

	@Test
	public void opensBothObjectsAtTheDefaultDepthAndRebuildsForANewDepth() throws Exception {
		int unset = GeneralOptions.propertyDependLevel.getValue();
		ActionHost host = open("t_del", "a");
		// The title joins the names in selection order.
		assertEquals("t_del, a", host.document.getTabTitle());
		assertEquals(GeneralOptions.propertyDependLevel.getValue(), ActionHost.getGraph(host).getDepth());
		assertEquals("t_del", ((DatabaseObjectNode) top(host, 0).getUserObject()).getObject().getName());
		assertEquals("a", ((DatabaseObjectNode) top(host, 1).getUserObject()).getObject().getName());
		// Seven cells at the default depth: t_del, clean, orders, customer, a, b and c.
		assertEquals(7, host.diagram.getAllCells().length);
		SwingUtilities.invokeAndWait(() -> ActionHost.getDepthSelector(host).getComboBox().setSelectedItem("1"));
		settle(host);
		assertEquals(1, ActionHost.getGraph(host).getDepth());
		assertEquals(1, GeneralOptions.propertyDependLevel.getValue());
		// At depth 1 customer drops out, since it is reached only through orders, which leaves
		// six.
		assertEquals(6, host.diagram.getAllCells().length);
		SwingUtilities.invokeAndWait(() -> ActionHost.getDepthSelector(host).getComboBox().setSelectedItem(DepthComboListener.resetItem));
		settle(host);
		// The reset item gives depth -1 and puts the option back to the value read before the test
		// began.
		assertEquals(-1, ActionHost.getGraph(host).getDepth());
		assertEquals(7, host.diagram.getAllCells().length);
		assertEquals(unset, GeneralOptions.propertyDependLevel.getValue());
	}

	@Test
	public void treeAndDiagramSelectionKeepInStep() throws Exception {
		final ActionHost host = open("v_co");
		SwingUtilities.invokeAndWait(() -> {
			// customer is the first child under v_co.
			DefaultMutableTreeNode customer = (DefaultMutableTreeNode) top(host, 0).getChildAt(0);
			host.objectTree.setSelectionPath(new TreePath(customer.getPath()));
			// Selection syncs both ways within one event-thread task: the tree node selects the
			// cell, and the cell selects the tree node.
			assertSame(host.diagram.getObjectMap().get(DiagramTest.object("customer")), host.diagram.getSelectionCell());
			host.diagram.setSelectionCell(host.diagram.getObjectMap().get(DiagramTest.object("orders")));
			assertEquals("orders", ((DatabaseObjectNode) ((DefaultMutableTreeNode) host.objectTree.getSelectionPath()
					.getLastPathComponent()).getUserObject()).getObject().getName());
		});
	}

	@Test
	public void selectedObjectsSettingRebuildsFromTheDiagramsSelectionAndAllObjectsFromTheRoots() throws Exception {
		final ActionHost host = open("customer", "orders", "v_co", "clean", "t_del", "a", "b", "c");
		assertEquals(8, ActionHost.getGraph(host).getAllObjects().length);
		// Only orders is selected before the setting changes.
		SwingUtilities.invokeAndWait(() -> host.diagram.setSelectionCell(host.diagram.getObjectMap().get(DiagramTest.object("orders"))));
		settings(host, "Selected objects");
		// Two objects: orders, and customer, the one object orders references.
		assertEquals(2, ActionHost.getGraph(host).getAllObjects().length);
		settings(host, "All objects");
		assertEquals(8, ActionHost.getGraph(host).getAllObjects().length);
	}

	/** Chooses the option in the document's settings editor, OK, then Refresh. */
	static void settings(ActionHost host, String option) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			ActionPanel editor = new ActionPanel(host.diagram);
			for (Component c : DiagramFileTest.all(editor)) {
				// Clicks every radio button that has this text.
				if (c instanceof JRadioButton && ((JRadioButton) c).getText().equals(option)) ((JRadioButton) c).doClick();
			}
			host.diagram.paintImmediately(host.diagram.getVisibleRect());
			// Painting now leaves no dirty buffer, so the later assert shows that OK itself
			// creates one.
			assertNull(host.diagram.getOffscreenDirty());
			((JButton) ((Container) editor.getComponent(1)).getComponent(0)).doClick();
			// OK draws the diagram anew, JGraph's buffer too
			assertNotNull(host.diagram.getOffscreenDirty());
			// The dirty buffer is as wide as the offscreen image, within one pixel.
			assertEquals(host.diagram.getOffscreen().getWidth(null), host.diagram.getOffscreenDirty().getWidth(), 1);
			// Refresh rebuilds the graph under the new setting.
			host.refreshGraph();
		});
		// Called outside the event-thread task because settle calls invokeAndWait, which cannot be
		// called from the event thread.
		settle(host);
	}
}

package com.alvino.regraph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.workspace.StudioApplication;
import com.alvino.ifxstudio.api.workspace.WorkspacePanel;
import com.alvino.ifxstudio.options.GeneralOptions;
import com.alvino.refanalyzer.impl.ReferenceAnalyzer;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class DocumentTest {

	static JFrame frame;

	@BeforeClass
	public static void showWorkspace() throws Exception {
		StudioApplication.setReferenceAnalyzer(new ReferenceAnalyzer());
		SwingUtilities.invokeAndWait(() -> {
			frame = new JFrame();
			frame.add((WorkspacePanel) StudioApplication.getCurrentWorkspace());
			frame.setSize(1000, 700);
			frame.setVisible(true);
		});
	}

	@AfterClass
	public static void dispose() {
		frame.dispose();
	}

	/** Waits until the document's worker has built the graph and GraphRefreshTask has shown it. */
	static void settle(ActionHost host) throws Exception {
		for (int i = 0; i < 200 && (host.getWorker() != null || ActionHost.getGraph(host) == null); i++) {
			Thread.sleep(25);
			SwingUtilities.invokeAndWait(() -> { });
		}
		SwingUtilities.invokeAndWait(() -> { });
	}

	static ActionHost open(String... names) throws Exception {
		DatabaseObject[] objects = new DatabaseObject[names.length];
		for (int i = 0; i < names.length; i++) objects[i] = DiagramTest.object(names[i]);
		final ActionController[] document = new ActionController[1];
		SwingUtilities.invokeAndWait(() -> document[0] = GraphModule.open(objects));
		settle(document[0].host);
		return document[0].host;
	}

	static DefaultMutableTreeNode top(ActionHost host, int i) {
		return (DefaultMutableTreeNode) ((DefaultMutableTreeNode) ActionHost.getTreeModel(host).getRoot()).getChildAt(i);
	}

	@Test
	public void opensBothObjectsAtTheDefaultDepthAndRebuildsForANewDepth() throws Exception {
		ActionHost host = open("t_del", "a");
		assertEquals("t_del, a", host.document.getTabTitle());
		assertEquals(GeneralOptions.propertyDependLevel.getValue(), ActionHost.getGraph(host).getDepth());
		assertEquals("t_del", ((DatabaseObjectNode) top(host, 0).getUserObject()).getObject().getName());
		assertEquals("a", ((DatabaseObjectNode) top(host, 1).getUserObject()).getObject().getName());
		assertEquals(7, host.diagram.getAllCells().length);
		SwingUtilities.invokeAndWait(() -> ActionHost.getDepthSelector(host).getComboBox().setSelectedItem("1"));
		settle(host);
		assertEquals(1, ActionHost.getGraph(host).getDepth());
		assertEquals(1, GeneralOptions.propertyDependLevel.getValue());
		assertEquals(6, host.diagram.getAllCells().length);
		SwingUtilities.invokeAndWait(() -> ActionHost.getDepthSelector(host).getComboBox().setSelectedItem(DepthComboListener.resetItem));
		settle(host);
		assertEquals(-1, ActionHost.getGraph(host).getDepth());
		assertEquals(7, host.diagram.getAllCells().length);
		assertEquals(GeneralOptions.propertyDependLevel.getDefault(), GeneralOptions.propertyDependLevel.getValue());
	}

	@Test
	public void treeAndDiagramSelectionKeepInStepAndNextPreviousMove() throws Exception {
		final ActionHost host = open("v_co");
		SwingUtilities.invokeAndWait(() -> {
			DefaultMutableTreeNode customer = (DefaultMutableTreeNode) top(host, 0).getChildAt(0);
			host.objectTree.setSelectionPath(new TreePath(customer.getPath()));
			assertSame(host.diagram.getObjectMap().get(DiagramTest.object("customer")), host.diagram.getSelectionCell());
			host.diagram.setSelectionCell(host.diagram.getObjectMap().get(DiagramTest.object("orders")));
			assertEquals("orders", ((DatabaseObjectNode) ((DefaultMutableTreeNode) host.objectTree.getSelectionPath()
					.getLastPathComponent()).getUserObject()).getObject().getName());
			Object first = DiagramController.getNavigator(host.diagram).next();
			assertNotNull(first);
			Object second = DiagramController.getNavigator(host.diagram).next();
			assertTrue(first != second);
			assertSame(first, DiagramController.getNavigator(host.diagram).previous());
			assertSame(first, host.diagram.getSelectionCell());
		});
	}
}

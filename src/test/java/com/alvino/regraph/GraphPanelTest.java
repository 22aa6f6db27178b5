package com.alvino.regraph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.reference.ReferenceContext;
import com.alvino.ifxstudio.api.reference.ReferenceGraph;
import com.alvino.ifxstudio.api.workspace.ExtensionLibrary;
import com.alvino.ifxstudio.api.workspace.ExtensionManager;
import com.alvino.ifxstudio.api.workspace.StudioApplication;
import com.alvino.refanalyzer.impl.ReferenceAnalyzer;
import com.alvino.regraph.shapes.Edge2;
import com.alvino.regraph.util.NavigatorPanel;

import java.awt.Component;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.MouseEvent;

import javax.swing.JFrame;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class GraphPanelTest {

	@Test
	public void libraryPanelShowsObjectsTheirReferencesTheSqlAndTheNavigator() throws Exception {
		StudioApplication.setReferenceAnalyzer(new ReferenceAnalyzer());
		if (ExtensionManager.getLibrary(GraphExtensionLibrary.libraryId) == null) {
			ExtensionManager.registerLibrary(new GraphExtensionLibrary(new GraphViewFactory()));
		}
		final ExtensionLibrary library = ExtensionManager.getLibrary(GraphExtensionLibrary.libraryId);
		final GraphViewPanel panel = (GraphViewPanel) library.invokeMethod(1426861718, new Object[] { Integer.valueOf(0) }, null);
		final JFrame frame = new JFrame();
		SwingUtilities.invokeAndWait(() -> {
			frame.add(panel);
			frame.setSize(500, 500);
			frame.setVisible(true);
			try {
				panel.showObjects(new DatabaseObject[] { DiagramTest.object("v_co"), DiagramTest.object("t_del") }, 0);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			for (Window window : Window.getWindows()) {
				if (window instanceof ObjectEditorDialog && window.isVisible()) {
					((ObjectEditorDialog) window).getRootPane().getDefaultButton().doClick();
				}
			}
		});
		try {
			ReferenceGraph graph = (ReferenceGraph) library.invokeMethod(-1735550548, new Object[] { panel }, null);
			assertEquals(5, graph.getAllObjects().length);
			assertEquals(6, graph.getLinks().length);
			final Edge2 edge = (Edge2) panel.graphCanvas.getObjectMap().get(graph.getLinks()[0]);
			SwingUtilities.invokeAndWait(() -> panel.graphCanvas.setSelectionCell(edge));
			ReferenceContext context = edge.getReferenceLink().getSyntaxContext();
			assertEquals(context.getSyntax(), panel.textEditor.getText());
			assertEquals(edge.getReferenceLink().getTarget().getObject().getName(), panel.textEditor.getSelectedText());

			final NavigatorPanel navigator = (NavigatorPanel) library.invokeMethod(21416208, new Object[] { panel }, null);
			assertNotNull(navigator);
			final JViewport viewport = (JViewport) panel.graphCanvas.getParent();
			final Point before = viewport.getViewPosition();
			SwingUtilities.invokeAndWait(() -> {
				navigator.paint(navigator.getGraphics());
				Component rectangle = navigator.getComponent(0);
				rectangle.dispatchEvent(new MouseEvent(rectangle, MouseEvent.MOUSE_PRESSED, 0, 0, 2, 2, 1, false));
				rectangle.dispatchEvent(new MouseEvent(rectangle, MouseEvent.MOUSE_DRAGGED, 0, 0, 40, 30, 1, false));
			});
			assertTrue(before + " " + viewport.getViewPosition(), !before.equals(viewport.getViewPosition()));
		} finally {
			frame.dispose();
		}
	}
}

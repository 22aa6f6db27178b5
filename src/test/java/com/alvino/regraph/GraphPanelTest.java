/*
 * Opens the reference-graph panel from the Tools menu and checks its graph, the SQL text shown for
 * a selected link, and the navigator overview. The graph and the navigator are fetched through the
 * extension library's invokeMethod by numeric id, with the panel as the only argument.
 */
package com.alvino.regraph;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.alvino.ifxstudio.api.reference.ReferenceContext;
import com.alvino.ifxstudio.api.reference.ReferenceGraph;
import com.alvino.ifxstudio.api.workspace.ExtensionLibrary;
import com.alvino.ifxstudio.api.workspace.ExtensionManager;
import com.alvino.ifxstudio.api.workspace.StudioApplication;
import com.alvino.ifxstudio.api.workspace.StudioDocument;
import com.alvino.ifxstudio.api.workspace.StudioWorkspace;
import com.alvino.regraph.shapes.ReferenceEdge;
import com.alvino.regraph.util.NavigatorPanel;

import java.awt.Component;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.JViewport;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class GraphPanelTest {

	@Test
	public void libraryPanelShowsObjectsTheirReferencesTheSqlAndTheNavigator() throws Exception {
		// Starts the host if no earlier test class has.
		DocumentTest.showWorkspace();
		final StudioWorkspace workspace = StudioApplication.getCurrentWorkspace();
		final StudioDocument current = workspace.getCurrentDocument();
		DocumentTest.runTool("Reference Graph Panel");
		// With nothing selected, the tool leaves the current document unchanged.
		assertSame(current, workspace.getCurrentDocument());
		DocumentTest.runTool("Reference Graph Panel", "v_co", "t_del");
		final GraphViewPanel panel = (GraphViewPanel) workspace.getCurrentDocument().getJComponent();
		SwingUtilities.invokeAndWait(() -> {
			// Any visible ObjectEditorDialog gets its default button pressed so the test can go
			// on.
			for (Window window : Window.getWindows()) {
				if (window instanceof ObjectEditorDialog && window.isVisible()) {
					((ObjectEditorDialog) window).getRootPane().getDefaultButton().doClick();
				}
			}
		});
		final ExtensionLibrary library = ExtensionManager.getLibrary(GraphExtensionLibrary.libraryId);
		// The result is cast to ReferenceGraph; like DiagramTest's diagram of v_co and t_del, it
		// holds five objects and six links.
		ReferenceGraph graph = (ReferenceGraph) library.invokeMethod(-1735550548, new Object[] { panel }, null);
		assertEquals(5, graph.getAllObjects().length);
		assertEquals(6, graph.getLinks().length);
		final ReferenceEdge edge = (ReferenceEdge) panel.graphCanvas.getObjectMap().get(graph.getLinks()[0]);
		SwingUtilities.invokeAndWait(() -> panel.graphCanvas.setSelectionCell(edge));
		ReferenceContext context = edge.getReferenceLink().getSyntaxContext();
		// Selecting an edge loads the link's syntax context into the text editor and selects the
		// target's name within it.
		assertEquals(context.getSyntax(), panel.textEditor.getText());
		assertEquals(edge.getReferenceLink().getTarget().getObject().getName(), panel.textEditor.getSelectedText());

		final NavigatorPanel navigator = (NavigatorPanel) library.invokeMethod(21416208, new Object[] { panel }, null);
		assertNotNull(navigator);
		// The canvas sits directly in a viewport, whose view position the navigator drag should
		// move.
		final JViewport viewport = (JViewport) panel.graphCanvas.getParent();
		final Point before = viewport.getViewPosition();
		SwingUtilities.invokeAndWait(() -> {
			navigator.paint(navigator.getGraphics());
			Component rectangle = navigator.getComponent(0);
			// Press at (2,2), then drag to (40,30) on the navigator's first child.
			rectangle.dispatchEvent(new MouseEvent(rectangle, MouseEvent.MOUSE_PRESSED, 0, 0, 2, 2, 1, false));
			rectangle.dispatchEvent(new MouseEvent(rectangle, MouseEvent.MOUSE_DRAGGED, 0, 0, 40, 30, 1, false));
		});
		// On failure, the message shows both positions.
		assertTrue(before + " " + viewport.getViewPosition(), !before.equals(viewport.getViewPosition()));
		// the overview is drawn whole wherever the navigator stands in its parent
		final int[][] shots = new int[2][];
		SwingUtilities.invokeAndWait(() -> {
			for (int i = 0; i < 2; i++) {
				// First at (0,0), then offset by half the navigator's size.
				navigator.setLocation(i * navigator.getWidth() / 2, i * navigator.getHeight() / 2);
				navigator.refresh();
				BufferedImage image = new BufferedImage(navigator.getWidth(), navigator.getHeight(), BufferedImage.TYPE_INT_RGB);
				navigator.paintComponent(image.getGraphics());
				shots[i] = image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
			}
		});
		// The navigator paints the same pixels at both positions.
		assertArrayEquals(shots[0], shots[1]);
	}
}

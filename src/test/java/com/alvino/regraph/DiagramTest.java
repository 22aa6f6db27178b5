/*
 * Builds reference diagrams straight from a script database, without the host application, and
 * checks what the controller makes of them. It covers which cell and edge class each object and
 * link gets, the left-to-right layered layout, selection events and the cell cursor, and painting
 * of handles, the page grid and tables. Each test goes through diagram(), which analyses the
 * chosen roots on the calling thread and then creates the controller on the Swing thread. cell()
 * and edge() then find the drawn shapes through the controller's object map. DB is shared with the
 * other test classes, which open the same objects through the workspace.
 */
package com.alvino.regraph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.db.ScriptDatabase;
import com.alvino.ifxstudio.api.reference.ReferenceLink;
import com.alvino.refanalyzer.impl.ReferenceAnalyzer;
import com.alvino.regraph.event.SelectionEvent;
import com.alvino.regraph.shapes.ActorShape;
import com.alvino.regraph.shapes.AssociationEdge;
import com.alvino.regraph.shapes.ControlFlowEdge;
import com.alvino.regraph.shapes.DataFlowEdge;
import com.alvino.regraph.shapes.ReferenceEdge;
import com.alvino.regraph.shapes.EntityCell;
import com.alvino.regraph.shapes.LabelCell;
import com.alvino.regraph.shapes.StoreShape;

import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.jgraph.graph.EdgeView;
import org.jgraph.graph.GraphConstants;
import org.jgraph.graph.GraphContext;
import org.junit.Test;

public class DiagramTest {

	/**
	 * Fixture for all test classes: two tables linked by a foreign key, an index, two views, a
	 * procedure called by a trigger, and a call chain in which a calls b and c and b calls c. It
	 * also has a table with 160 column definitions, which PrintTest opens and expects to span more
	 * than one page.
	 */
	public static final ScriptDatabase DB = new ScriptDatabase("srv", "shop", "alice",
			"CREATE TABLE customer (id INT NOT NULL PRIMARY KEY, name CHAR(20));\n"
			+ "CREATE TABLE orders (id INT NOT NULL PRIMARY KEY, cust INT REFERENCES customer (id));\n"
			+ "CREATE INDEX ix_cust ON orders (cust);\n"
			+ "CREATE VIEW v_co (name, id) AS SELECT c.name, o.id FROM customer c, orders o WHERE c.id = o.cust;\n"
			+ "CREATE PROCEDURE clean(n INT)\n  DELETE FROM orders WHERE id = n;\nEND PROCEDURE;\n"
			+ "CREATE TRIGGER t_del DELETE ON orders REFERENCING OLD AS o FOR EACH ROW (EXECUTE PROCEDURE clean(o.id));\n"
			+ "CREATE PROCEDURE a() EXECUTE PROCEDURE b(); EXECUTE PROCEDURE c(); END PROCEDURE;\n"
			+ "CREATE PROCEDURE b() EXECUTE PROCEDURE c(); END PROCEDURE;\n"
			+ "CREATE PROCEDURE c() END PROCEDURE;\n"
			+ "CREATE VIEW v_old AS SELECT id FROM customer;\n"
			+ "CREATE TABLE ledger (c" + String.join(" INT, c", java.util.Collections.nCopies(160, "x")) + " INT);\n");

	/**
	 * Returns the first object with exactly this name; a missing name fails the test with the name
	 * as its message.
	 */
	static DatabaseObject object(String name) {
		for (DatabaseObject o : DB.getObjects()) {
			if (o.getName().equals(name)) return o;
		}
		throw new AssertionError(name);
	}

	static DiagramController diagram(String... roots) throws Exception {
		DatabaseObject[] objects = new DatabaseObject[roots.length];
		for (int i = 0; i < roots.length; i++) objects[i] = object(roots[i]);
		// A one-element array because the lambda may capture only effectively final locals; it
		// carries the controller back out of invokeAndWait.
		final DiagramController[] dc = new DiagramController[1];
		// The analysis runs on the calling thread; only the Swing component is created and given
		// its model on the event thread.
		final Object graph = new ReferenceAnalyzer().rebuildGraph(null, objects, 0, -1, 0);
		SwingUtilities.invokeAndWait(() -> {
			dc[0] = new DiagramController();
			dc[0].setReferenceModel((com.alvino.ifxstudio.api.reference.ReferenceGraph) graph);
		});
		return dc[0];
	}

	static Object cell(DiagramController dc, String name) {
		// Null when the object is not in the diagram.
		return dc.getObjectMap().get(object(name));
	}

	static double x(DiagramController dc, String name) {
		// Left edge of the cell's bounds; the layout test compares these to check the order of
		// columns.
		return GraphConstants.getBounds(((ActorShape) cell(dc, name)).getAttributes()).getX();
	}

	/**
	 * Finds the edge of the first link whose source and target names match, and fails with
	 * "source>target" when there is none.
	 */
	static ReferenceEdge edge(DiagramController dc, String source, String target) {
		for (ReferenceLink link : dc.getReferenceModel().getLinks()) {
			if (link.getSource().getObject().getName().equals(source) && link.getTarget().getObject().getName().equals(target)) {
				return (ReferenceEdge) dc.getObjectMap().get(link);
			}
		}
		throw new AssertionError(source + ">" + target);
	}

	@Test
	public void aCellOfTheRightKindPerObjectAndAnEdgeOfTheRightKindPerLink() throws Exception {
		DiagramController dc = diagram("v_co", "t_del");
		assertTrue(cell(dc, "customer") instanceof LabelCell);
		assertTrue(cell(dc, "v_co") instanceof EntityCell);
		assertTrue(cell(dc, "clean") instanceof ActorShape && !(cell(dc, "clean") instanceof StoreShape));
		assertTrue(cell(dc, "t_del") instanceof StoreShape);
		assertTrue(edge(dc, "orders", "customer") instanceof DataFlowEdge);
		assertTrue(edge(dc, "v_co", "orders") instanceof ControlFlowEdge);
		assertTrue(edge(dc, "clean", "orders") instanceof AssociationEdge);
		assertTrue(edge(dc, "t_del", "clean") instanceof AssociationEdge);
		// The trigger's link to orders ends on the same cell that orders maps to, so all links
		// into one object share that object's single cell.
		assertSame(cell(dc, "orders"), edge(dc, "t_del", "orders").getTargetCell());
		// Six links but five cells, so getAllCells counts only the object cells, not the edges.
		assertEquals(6, dc.getReferenceModel().getLinks().length);
		assertEquals(5, dc.getAllCells().length);
		// orders declares id and cust; v_co declares name and id.
		assertEquals(2, ((LabelCell) cell(dc, "orders")).getColumns().length);
		assertEquals("ix_cust", ((LabelCell) cell(dc, "orders")).getIndexes()[0].getName());
		assertEquals(2, ((EntityCell) cell(dc, "v_co")).getColumns().length);
	}

	@Test
	public void layeredLayoutOrdersChainsAndKeepsAcyclicEdges() throws Exception {
		// a calls both b and c, and b calls c, so c must land right of b even though a also calls
		// it directly.
		DiagramController dc = diagram("a");
		assertTrue(x(dc, "a") < x(dc, "b"));
		assertTrue(x(dc, "b") < x(dc, "c"));
		dc = diagram("v_co", "t_del");
		// Every link points rightwards, so this acyclic graph gets no backward edges.
		for (ReferenceLink link : dc.getReferenceModel().getLinks()) {
			String source = link.getSource().getObject().getName(), target = link.getTarget().getObject().getName();
			assertTrue(source + ">" + target, x(dc, source) < x(dc, target));
		}
		// the edges entering one cell keep the order they come in and do not cross
		for (ReferenceLink one : dc.getReferenceModel().getLinks()) {
			for (ReferenceLink other : dc.getReferenceModel().getLinks()) {
				if (one == other || one.getTarget().getObject() != other.getTarget().getObject()) continue;
				// The last two route points are the final bend and the end on the target.
				List<?> a = ((ReferenceEdge) dc.getObjectMap().get(one)).getRoutePoints(), b = ((ReferenceEdge) dc.getObjectMap().get(other)).getRoutePoints();
				// Two edges into one target keep the same vertical order at their last bend and at
				// their ends; otherwise they would cross on the way in.
				assertEquals(((Point2D) a.get(a.size() - 2)).getY() < ((Point2D) b.get(b.size() - 2)).getY(),
						((Point2D) a.get(a.size() - 1)).getY() < ((Point2D) b.get(b.size() - 1)).getY());
			}
		}
	}

	@Test
	public void selectionFiresTheObjectOrTheLink() throws Exception {
		final DiagramController dc = diagram("a");
		final List<SelectionEvent> events = new ArrayList<SelectionEvent>();
		// Events are added in firing order; the selection calls run on the event thread, and the
		// list is read only after invokeAndWait returns.
		dc.addSelectionListener(events::add);
		final ReferenceEdge edge = edge(dc, "a", "b");
		SwingUtilities.invokeAndWait(() -> {
			dc.setSelectionCell(cell(dc, "b"));
			dc.setSelectionCell(edge);
		});
		// One event per selection change: an object cell reports its DatabaseObject, an edge
		// reports its ReferenceLink.
		assertEquals(2, events.size());
		assertSame(object("b"), events.get(0).getObject());
		assertSame(edge.getReferenceLink(), events.get(1).getLink());
		SwingUtilities.invokeAndWait(() -> {
			dc.clearSelection();
			// With an empty selection the cursor starts at a. The position carries over from one
			// getCellCursor call to the next, so next then gives b and previous returns to a.
			assertSame(cell(dc, "a"), DiagramController.getCellCursor(dc).next());
			assertSame(cell(dc, "b"), DiagramController.getCellCursor(dc).next());
			assertSame(cell(dc, "a"), DiagramController.getCellCursor(dc).previous());
		});
	}

	/** Whether some pixel of the image has the colour. */
	static boolean has(BufferedImage image, java.awt.Color color) {
		for (int x = 0; x < image.getWidth(); x++) {
			for (int y = 0; y < image.getHeight(); y++) {
				// Compares packed ARGB values, and a TYPE_INT_RGB image reports every pixel as
				// opaque, so only an opaque colour can match.
				if (image.getRGB(x, y) == color.getRGB()) return true;
			}
		}
		return false;
	}

	@Test
	public void aSelectedEdgeShowsItsEndHandlesAndThePageGridFollowsZoomAndScrolling() throws Exception {
		final DiagramController dc = diagram("a");
		final ReferenceEdge edge = edge(dc, "a", "b");
		SwingUtilities.invokeAndWait(() -> {
			BufferedImage image = new BufferedImage(1200, 400, BufferedImage.TYPE_INT_RGB);
			((EdgeView) dc.getGraphLayoutCache().getMapping(edge, false)).getHandle(new GraphContext(dc, new Object[] { edge }))
					.paint(image.createGraphics());
			// The edge's handle is painted in one of the two handle colours, and the test accepts
			// either.
			assertTrue(has(image, dc.getHandleColor()) || has(image, dc.getLockedHandleColor()));

			// zoomed in and scrolled right, the page line in sight is drawn
			java.awt.print.PageFormat format = com.alvino.regraph.util.PrintSettings.getSettings(dc).getPageFormat();
			// Spacing between page lines at the scale of 2 set below, as this test reckons it: the
			// imageable width times 1.5 times 2. The grid image is exactly one step wide.
			double step = format.getImageableWidth() * 1.5 * 2;
			javax.swing.JPanel parent = new javax.swing.JPanel(null);
			parent.setSize((int) step, 400);
			parent.add(dc);
			dc.setScale(2);
			// Scrolling by 2.2 steps shows the span from 2.2 to 3.2 steps, so the page line at 3
			// steps is in sight and no earlier one is.
			int left = (int) (step * 2.2);
			// A negative x in the null-layout parent acts as scrolling; the diagram is four steps
			// wide, so the line at 3 steps lies inside it.
			dc.setBounds(-left, 0, (int) (step * 4), 400);
			BufferedImage grid = new BufferedImage((int) step, 400, BufferedImage.TYPE_INT_RGB);
			java.awt.Graphics2D g = grid.createGraphics();
			// Shifting by -left makes the graphics coordinates match the diagram's, as a scrolled
			// viewport would.
			g.translate(-left, 0);
			((com.alvino.regraph.ui.GridGraphUI) dc.getUI()).paintGrid(g);
			// Expected pixel column: three steps, with the width truncated to int and multiplied
			// in float, minus one, minus the scroll. For a step s this is about 0.8 s, inside the
			// image.
			int line = (int) (3 * (float) (int) format.getImageableWidth() * 1.5f * 2) - 1 - left;
			boolean drawn = false;
			// A light gray pixel anywhere in that column counts, so the line need not run the full
			// height.
			for (int y = 0; y < 400; y++) drawn |= grid.getRGB(line, y) == java.awt.Color.lightGray.getRGB();
			assertTrue(drawn);
		});
	}

	@Test
	public void paintingTablesAtBothZoomLevels() throws Exception {
		final DiagramController dc = diagram("v_co");
		SwingUtilities.invokeAndWait(() -> {
			BufferedImage image = new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB);
			// Sized so that paintGraph draws over an area matching the image.
			dc.setSize(800, 600);
			dc.paintGraph(image.createGraphics());
			int x = (int) GraphConstants.getBounds(((ActorShape) cell(dc, "customer")).getAttributes()).getCenterX();
			int y = (int) GraphConstants.getBounds(((ActorShape) cell(dc, "customer")).getAttributes()).getCenterY();
			// At full scale the table covers its own centre, so the pixel there is not background
			// white.
			assertTrue(image.getRGB(x, y) != java.awt.Color.white.getRGB());
			// Bounds are in unscaled model coordinates, so the centre is multiplied by 0.4 to find
			// it in the zoomed image.
			dc.setScale(0.4);
			BufferedImage small = new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB);
			dc.paintGraph(small.createGraphics());
			// zoomed out, the table is its filled box without its texts
			assertEquals(com.alvino.regraph.util.PrintSettings.noteColor.getRGB(), small.getRGB((int) (x * 0.4), (int) (y * 0.4)));
		});
	}
}

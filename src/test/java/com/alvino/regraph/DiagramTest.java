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
import com.alvino.regraph.shapes.Edge2;
import com.alvino.regraph.shapes.EntityCell;
import com.alvino.regraph.shapes.LabelCell;
import com.alvino.regraph.shapes.StoreShape;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.jgraph.graph.GraphConstants;
import org.junit.Test;

public class DiagramTest {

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

	static DatabaseObject object(String name) {
		for (DatabaseObject o : DB.getObjects()) {
			if (o.getName().equals(name)) return o;
		}
		throw new AssertionError(name);
	}

	static DiagramController diagram(String... roots) throws Exception {
		DatabaseObject[] objects = new DatabaseObject[roots.length];
		for (int i = 0; i < roots.length; i++) objects[i] = object(roots[i]);
		final DiagramController[] dc = new DiagramController[1];
		final Object graph = new ReferenceAnalyzer().rebuildGraph(null, objects, 0, -1, 0);
		SwingUtilities.invokeAndWait(() -> {
			dc[0] = new DiagramController();
			dc[0].setReferenceModel((com.alvino.ifxstudio.api.reference.ReferenceGraph) graph);
		});
		return dc[0];
	}

	static Object cell(DiagramController dc, String name) {
		return dc.getObjectMap().get(object(name));
	}

	static double x(DiagramController dc, String name) {
		return GraphConstants.getBounds(((ActorShape) cell(dc, name)).getAttributes()).getX();
	}

	static Edge2 edge(DiagramController dc, String source, String target) {
		for (ReferenceLink link : dc.getReferenceModel().getLinks()) {
			if (link.getSource().getObject().getName().equals(source) && link.getTarget().getObject().getName().equals(target)) {
				return (Edge2) dc.getObjectMap().get(link);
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
		assertSame(cell(dc, "orders"), edge(dc, "t_del", "orders").getTargetCell());
		assertEquals(6, dc.getReferenceModel().getLinks().length);
		assertEquals(5, dc.getAllCells().length);
		assertEquals(2, ((LabelCell) cell(dc, "orders")).getColumns().length);
		assertEquals("ix_cust", ((LabelCell) cell(dc, "orders")).getIndexes()[0].getName());
		assertEquals(2, ((EntityCell) cell(dc, "v_co")).getColumns().length);
	}

	@Test
	public void layeredLayoutOrdersChainsAndKeepsAcyclicEdges() throws Exception {
		DiagramController dc = diagram("a");
		assertTrue(x(dc, "a") < x(dc, "b"));
		assertTrue(x(dc, "b") < x(dc, "c"));
		dc = diagram("v_co", "t_del");
		for (ReferenceLink link : dc.getReferenceModel().getLinks()) {
			String source = link.getSource().getObject().getName(), target = link.getTarget().getObject().getName();
			assertTrue(source + ">" + target, x(dc, source) < x(dc, target));
		}
	}

	@Test
	public void selectionFiresTheObjectOrTheLink() throws Exception {
		final DiagramController dc = diagram("a");
		final List<SelectionEvent> events = new ArrayList<SelectionEvent>();
		dc.addSelectionListener(events::add);
		final Edge2 edge = edge(dc, "a", "b");
		SwingUtilities.invokeAndWait(() -> {
			dc.setSelectionCell(cell(dc, "b"));
			dc.setSelectionCell(edge);
		});
		assertEquals(2, events.size());
		assertSame(object("b"), events.get(0).getObject());
		assertSame(edge.getReferenceLink(), events.get(1).getLink());
		SwingUtilities.invokeAndWait(() -> {
			dc.clearSelection();
			assertSame(cell(dc, "a"), DiagramController.getNavigator(dc).next());
			assertSame(cell(dc, "b"), DiagramController.getNavigator(dc).next());
			assertSame(cell(dc, "a"), DiagramController.getNavigator(dc).previous());
		});
	}

	@Test
	public void paintingTablesAtBothZoomLevels() throws Exception {
		final DiagramController dc = diagram("v_co");
		SwingUtilities.invokeAndWait(() -> {
			BufferedImage image = new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB);
			dc.setSize(800, 600);
			dc.paintGraph(image.createGraphics());
			int x = (int) GraphConstants.getBounds(((ActorShape) cell(dc, "customer")).getAttributes()).getCenterX();
			int y = (int) GraphConstants.getBounds(((ActorShape) cell(dc, "customer")).getAttributes()).getCenterY();
			assertTrue(image.getRGB(x, y) != java.awt.Color.white.getRGB());
			dc.setScale(0.4);
			BufferedImage small = new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB);
			dc.paintGraph(small.createGraphics());
			// zoomed out, the table is its filled box without its texts
			assertEquals(com.alvino.regraph.util.PrintSettings.noteColor.getRGB(), small.getRGB((int) (x * 0.4), (int) (y * 0.4)));
		});
	}
}

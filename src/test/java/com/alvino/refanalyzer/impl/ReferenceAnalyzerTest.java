/*
 * Tests ReferenceAnalyzer.rebuildGraph, which starts from root objects and follows references to a
 * given depth. It collects the objects and the links between them, including view sources, foreign
 * keys and procedure calls. Each link carries a syntax context locating the reference in its
 * source object's text. Several references between the same two objects merge into one composite
 * link, and a foreign-key link survives an XML write and read.
 */
package com.alvino.refanalyzer.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.db.ScriptDatabase;
import com.alvino.ifxstudio.api.reference.ReferenceContext;
import com.alvino.ifxstudio.api.reference.ReferenceGraph;
import com.alvino.ifxstudio.api.reference.ReferenceLink;
import com.alvino.ifxstudio.api.reference.ReferenceObject;
import com.alvino.ifxstudio.api.tableeditor.TEConstraint;
import com.andrix.xml.AxmlNode;

import java.io.File;
import java.util.HashMap;
import java.util.Vector;

import org.junit.Test;

public class ReferenceAnalyzerTest {

	/**
	 * v_top reads v_co, v_co reads customer and orders, orders has the foreign key fk_cust to
	 * customer, twice calls log_it twice and log_it inserts into orders.
	 */
	static final ScriptDatabase DB = new ScriptDatabase("srv", "shop", "alice",
			"CREATE TABLE customer (id INT NOT NULL PRIMARY KEY, name CHAR(20));\n"
			+ "CREATE TABLE orders (id INT NOT NULL PRIMARY KEY, cust INT,\n"
			+ "  FOREIGN KEY (cust) REFERENCES customer (id) CONSTRAINT fk_cust);\n"
			+ "CREATE VIEW v_co (name, id) AS SELECT c.name, o.id FROM customer c, orders o WHERE c.id = o.cust;\n"
			+ "CREATE VIEW v_top (name) AS SELECT name FROM v_co;\n"
			+ "CREATE PROCEDURE log_it(n INT)\n  INSERT INTO orders (id, cust) VALUES (n, n);\nEND PROCEDURE;\n"
			+ "CREATE PROCEDURE twice(n INT)\n  EXECUTE PROCEDURE log_it(n);\n  EXECUTE PROCEDURE log_it(n + 1);\nEND PROCEDURE;\n");

	/**
	 * Finds an object by its exact name and fails with that name when none matches.
	 */
	static DatabaseObject object(String name) {
		for (DatabaseObject o : DB.getObjects()) {
			if (o.getName().equals(name)) return o;
		}
		throw new AssertionError(name);
	}

	static ReferenceGraph graph(String root, int depth) throws Exception {
		return new ReferenceAnalyzer().rebuildGraph(null, new DatabaseObject[] { object(root) }, 0, depth, 0);
	}

	static String names(ReferenceGraph graph) {
		StringBuilder b = new StringBuilder();
		// Lists object names, then links as source>target; the expected strings depend on the
		// order in which the graph returns them.
		for (ReferenceObject o : graph.getAllObjects()) b.append(o.getObject().getName()).append(' ');
		for (ReferenceLink l : graph.getLinks()) b.append(l.getSource().getObject().getName()).append('>').append(l.getTarget().getObject().getName()).append(' ');
		return b.toString().trim();
	}

	@Test
	public void viewOverViewOverTablesByDepth() throws Exception {
		// Depth 1 holds only v_top and the object it reads directly.
		assertEquals("v_co v_top v_top>v_co", names(graph("v_top", 1)));
		ReferenceGraph graph = graph("v_top", 2);
		assertEquals(2, graph.getDepth());
		assertEquals("customer orders v_co v_top v_co>customer v_co>orders v_top>v_co", names(graph));
		// Link 1 is v_co>orders; its context holds v_co's whole text, and position and length mark
		// the referenced name in it.
		ReferenceContext context = graph.getLinks()[1].getSyntaxContext();
		assertEquals(object("v_co").getSyntax(0, 0), context.getSyntax());
		assertEquals("orders", context.getSyntax().substring(context.getPosition(), context.getPosition() + context.getLength()));
		assertEquals(1, context.getLine());
		// v_co is written on one line, so the 1-based column is the 0-based position plus 1.
		assertEquals(context.getPosition() + 1, context.getColummn());
		// A negative depth goes further than depth 2 and adds orders>customer, which lies one step
		// beyond orders.
		assertEquals("customer orders v_co v_top orders>customer v_co>customer v_co>orders v_top>v_co", names(graph("v_top", -1)));
	}

	@Test
	public void tableForeignKeysAndRoutineCallsBecomeLinks() throws Exception {
		ReferenceLink fk = graph("orders", 1).getLinks()[0];
		assertEquals("customer", fk.getTarget().getObject().getName());
		assertEquals("cust", fk.getColumnName());
		assertEquals(2, fk.getSyntaxContext().getLine());
		// At depth 2 the graph reaches orders through log_it.
		assertEquals("orders log_it twice log_it>orders twice>log_it", names(graph("twice", 2)));
	}

	@Test
	public void severalReferencesBetweenTwoObjectsAreOneCompositeLink() throws Exception {
		ReferenceLink[] links = graph("twice", 1).getLinks();
		// twice's two calls to log_it give a single link whose two children each keep their own
		// context.
		assertEquals(1, links.length);
		assertTrue(links[0] instanceof CompositeReferenceLink);
		assertEquals(2, links[0].getChildren().length);
		assertEquals(2, links[0].getSyntaxContext().getLine());
		assertEquals(3, links[0].getChildren()[1].getSyntaxContext().getLine());
	}

	@Test
	public void foreignKeyLinkRoundTripsThroughXml() throws Exception {
		BaseReferenceLink link = (BaseReferenceLink) graph("orders", 1).getLinks()[0];
		AxmlNode root = new AxmlNode("diagram");
		link.createXML(root);
		File file = File.createTempFile("link", ".xml");
		file.deleteOnExit();
		// createXML adds the link under a diagram node, which is written to a temporary file and
		// read back.
		root.write(file);
		BaseReferenceLink read = new BaseReferenceLink();
		// The read link resolves its ends from object IDs given as strings, so the map must hold
		// both ends under those keys.
		HashMap ends = new HashMap();
		ends.put(String.valueOf(link.source.getObject().getID()), link.source);
		ends.put(String.valueOf(link.target.getObject().getID()), link.target);
		Vector errors = new Vector();
		read.parseChildren(AxmlNode.read(file).getFirstChild(), ends, errors);
		assertTrue(errors.isEmpty());
		assertEquals("fk_cust", read.name);
		// The target is the same instance taken from the map, and the name, position, syntax and
		// constraint id match the written link.
		assertEquals(link.target, read.target);
		assertEquals(link.getSyntaxContext().getPosition(), read.getSyntaxContext().getPosition());
		assertEquals(link.getSyntaxContext().getSyntax(), read.getSyntaxContext().getSyntax());
		assertEquals(((TEConstraint) link.linkData).getId(), ((TEConstraint) read.linkData).getId());
	}
}

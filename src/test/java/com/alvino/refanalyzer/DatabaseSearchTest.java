/*
 * Tests ControlFlags, the panel that searches a database for references matching an Expression.
 * Results appear as a tree with one ReferenceGroupNode per referencing object, each holding
 * numbered occurrences with a line and column. The tests drive that tree's navigation, the host's
 * Cancel button, the drop action, the text report and its printing, and the list of objects an
 * object references. Searches run on a worker thread, so each test joins it and then drains the
 * event queue before reading the tree.
 */
package com.alvino.refanalyzer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.db.ScriptDatabase;
import com.alvino.ifxstudio.api.action.ActionPool;
import com.alvino.ifxstudio.api.workspace.ProgressController;
import com.alvino.ifxstudio.api.workspace.StudioApplication;
import com.alvino.regraph.DiagramFileTest;
import com.alvino.regraph.DiagramTest;
import com.alvino.regraph.DocumentTest;
import com.alvino.sqlparse.Expression;

import java.awt.Component;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.lang.reflect.Field;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.Test;

public class DatabaseSearchTest {

	/**
	 * customer is referenced by the foreign key in orders, twice by v_co (its FROM line and its
	 * subquery) and once by clean; the quoted 'customer' literal in v_co does not count as a
	 * reference.
	 */
	static final ScriptDatabase DB = new ScriptDatabase("srv", "shop", "alice",
			"CREATE TABLE customer (id INT NOT NULL PRIMARY KEY, name CHAR(20));\n"
			+ "CREATE TABLE orders (id INT NOT NULL PRIMARY KEY, cust INT,\n"
			+ "  FOREIGN KEY (cust) REFERENCES customer (id));\n"
			+ "CREATE VIEW v_co (name, id) AS\n  SELECT c.name, o.id\n  FROM customer c, orders o\n  WHERE c.id = o.cust\n"
			+ "    AND c.id IN (SELECT id FROM customer WHERE name = 'customer');\n"
			+ "CREATE PROCEDURE clean()\n  DELETE FROM orders WHERE cust NOT IN (SELECT id FROM customer);\nEND PROCEDURE;\n");

	/**
	 * Each call builds a new panel, so results from earlier searches never mix in.
	 */
	static ControlFlags search(String query, ProgressController progress) throws Exception {
		ControlFlags panel = new ControlFlags();
		panel.startSearch(new Expression(query), DB, progress);
		join(panel);
		return panel;
	}

	/** Waits for the panel's search to end. */
	static void join(ControlFlags panel) throws Exception {
		// Reads the panel's private worker thread by reflection; it is null when no search thread
		// was started, and the join gives up after 10 s.
		Field worker = ControlFlags.class.getDeclaredField("worker");
		worker.setAccessible(true);
		Thread thread = (Thread) worker.get(panel);
		if (thread != null) thread.join(10000);
		// The empty task runs after any tree updates the worker posted to the event thread, so
		// they are visible once this returns.
		SwingUtilities.invokeAndWait(() -> { });
	}

	static DefaultMutableTreeNode root(ControlFlags panel) {
		return (DefaultMutableTreeNode) panel.resultTree.getModel().getRoot();
	}

	static ReferenceGroupNode group(ControlFlags panel, int i) {
		return (ReferenceGroupNode) ((DefaultMutableTreeNode) root(panel).getChildAt(i)).getUserObject();
	}

	@Test
	public void findsTheObjectsThatUseATableAndEachOccurrence() throws Exception {
		ControlFlags panel = search("customer", new ProgressController());
		// Three groups, for orders, v_co and clean; the customer table's own definition is not a
		// reference to itself.
		assertEquals(3, root(panel).getChildCount());
		assertEquals("orders", group(panel, 0).getDatabaseObject().getName());
		assertEquals(1, group(panel, 0).getReferenceCount());
		assertEquals(2, group(panel, 0).getReference(0).getLine());
		// Lines and columns are 1-based within the object's own text: in "  FOREIGN KEY (cust)
		// REFERENCES customer (id));" the name starts at column 33.
		assertEquals(33, group(panel, 0).getReference(0).getColumn());
		ReferenceGroupNode view = group(panel, 1);
		assertEquals(2, view.getReferenceCount());
		assertEquals(3, view.getReference(0).getLine());
		assertEquals(8, view.getReference(0).getColumn());
		assertEquals(5, view.getReference(1).getLine());
		assertTrue(panel.isExpanded());
		// A search with hits expands the tree and makes the first group current.
		assertSame(group(panel, 0), panel.currentEntry);
		assertEquals(view.getDatabaseObject().getSyntax(1, 0), view.getSourceSql());
	}

	@Test
	public void wildcardsAndSearchesWithoutHits() throws Exception {
		// "?" matches one character and "*" any run; OR adds both names, so v_co has 3 hits:
		// customer in FROM, orders in FROM, customer in the subquery, while o.cust does not end in
		// r.
		ControlFlags panel = search("ord?rs OR cust*r", new ProgressController());
		assertEquals(3, root(panel).getChildCount());
		assertEquals(3, group(panel, 1).getReferenceCount());
		panel = search("nothing*", new ProgressController());
		assertEquals(0, root(panel).getChildCount());
		assertTrue(!panel.isExpanded());
		// The report still names the query when nothing is found.
		assertTrue(panel.buildReport().contains("nothing*"));
	}

	@Test
	public void nextAndPreviousMoveThroughObjectsAndOccurrences() throws Exception {
		final ControlFlags panel = search("customer", new ProgressController());
		SwingUtilities.invokeAndWait(() -> {
			// All moves are made on the event thread, where the panel's current entry and item are
			// changed.
			assertEquals(0, panel.currentItem.getIndex());
			panel.onNextSibling(null);
			assertSame(group(panel, 1), panel.currentEntry);
			assertEquals(0, panel.currentItem.getIndex());
			// Moving to the next sibling resets the occurrence index to 0.
			panel.onNextOccurrence(null);
			assertEquals(1, panel.currentItem.getIndex());
		});
		// A second event-thread task lets events queued by the first moves run before the editor
		// selection is checked.
		SwingUtilities.invokeAndWait(() -> {
			assertEquals(panel.currentItem.getLocation().getOffset(), panel.sqlEditor.getSelectionStart());
			assertEquals("customer", panel.sqlEditor.getSelectedText());
			// v_co has two occurrences, so moving past the last one stays at index 1 instead of
			// wrapping.
			panel.onNextOccurrence(null);
			assertEquals(1, panel.currentItem.getIndex());
			panel.onPreviousOccurrence(null);
			assertEquals(0, panel.currentItem.getIndex());
			panel.onNextSibling(null);
			// From group 1, the first move reaches group 2 and the second stays there, since group
			// 2 is the last.
			panel.onNextSibling(null);
			assertSame(group(panel, 2), panel.currentEntry);
			panel.onPreviousSibling(null);
			assertSame(group(panel, 1), panel.currentEntry);
		});
	}

	/** The host's progress bar and Cancel button at the right of its status bar. */
	static JPanel progressPanel() {
		// The panel is the parent of the first JProgressBar found under the current frame; the
		// Cancel button is its component at index 1.
		for (Component c : DiagramFileTest.all(((JFrame) StudioApplication.getCurrentFrame()).getContentPane())) {
			if (c instanceof JProgressBar) return (JPanel) c.getParent();
		}
		throw new AssertionError();
	}

	@Test
	public void theHostsCancelButtonEndsARunningSearchAsCancelledKeepingWhatItFound() throws Exception {
		DocumentTest.showWorkspace();
		StringBuilder script = new StringBuilder("CREATE TABLE customer (id INT);\n");
		// 2000 views that each use customer make the search last long enough to be cancelled
		// partway through.
		for (int i = 0; i < 2000; i++) script.append("CREATE VIEW v" + i + " AS SELECT id FROM customer;\n");
		final DatabaseObject customer = new ScriptDatabase("srv", "big", "alice", script.toString()).getObjects()[0];
		final ControlFlags[] panel = new ControlFlags[1];
		SwingUtilities.invokeAndWait(() -> panel[0] = Module.search(new DatabaseObject[] { customer }));
		final JPanel progress = progressPanel();
		assertTrue(progress.isVisible());
		// Waits up to 400 × 5 ms for at least five groups before cancelling.
		for (int i = 0; i < 400 && root(panel[0]).getChildCount() < 5; i++) Thread.sleep(5);
		SwingUtilities.invokeAndWait(() -> ((JButton) progress.getComponent(1)).doClick());
		join(panel[0]);
		int found = root(panel[0]).getChildCount();
		// Cancelling keeps the groups already found: at least five, but fewer than all 2000.
		assertTrue(found + " found", found >= 5 && found < 2000);
		Field cancelled = ControlFlags.class.getDeclaredField("cancelled");
		cancelled.setAccessible(true);
		assertTrue(cancelled.getBoolean(panel[0]));
		// Waits before checking that the host hid its progress panel.
		Thread.sleep(300);
		assertFalse(progress.isVisible());
	}

	/** Answers the confirm dialog that the action shows. */
	static void answer(Runnable action, final int value) throws Exception {
		// invokeLater is used because the action shows a modal dialog that would block
		// invokeAndWait; the loop then polls up to 200 × 25 ms for a showing dialog.
		SwingUtilities.invokeLater(action);
		JOptionPane pane = null;
		for (int i = 0; i < 200 && pane == null; i++) {
			Thread.sleep(25);
			for (Window window : Window.getWindows()) {
				if (window instanceof JDialog && window.isShowing()) pane = (JOptionPane) ((JDialog) window).getContentPane().getComponent(0);
			}
		}
		final JOptionPane shown = pane;
		// Setting the value answers and closes the dialog; the empty task that follows lets the
		// action's follow-up work on the event thread finish.
		SwingUtilities.invokeAndWait(() -> shown.setValue(Integer.valueOf(value)));
		SwingUtilities.invokeAndWait(() -> { });
	}

	@Test
	public void dropFromTheResultsDropsTheObjectFromTheDatabaseTheExplorerAndLaterSearchesOnlyOnYes() throws Exception {
		DocumentTest.showWorkspace();
		DocumentTest.runTool("Find References", "customer");
		final ControlFlags panel = (ControlFlags) StudioApplication.getCurrentWorkspace().getCurrentDocument().getJComponent().getComponent(0);
		join(panel);
		final DefaultMutableTreeNode old = (DefaultMutableTreeNode) root(panel).getLastChild();
		final DatabaseObject view = ((ReferenceGroupNode) old.getUserObject()).getDatabaseObject();
		assertEquals("v_old", view.getName());
		SwingUtilities.invokeAndWait(() -> panel.resultTree.setSelectionPath(new TreePath(old.getPath())));
		// Answering No leaves the view in the database.
		answer(() -> panel.performNodeAction(ActionPool.objectDrop), JOptionPane.NO_OPTION);
		assertTrue(Arrays.asList(DiagramTest.DB.getObjects()).contains(view));
		answer(() -> panel.performNodeAction(ActionPool.objectDrop), JOptionPane.YES_OPTION);
		assertFalse(Arrays.asList(DiagramTest.DB.getObjects()).contains(view));
		// Yes removes the view from the database and detaches its node from the result tree.
		assertTrue(old.getParent() == null);
		DocumentTest.runTool("Find References", "v_old");
		assertEquals(0, StudioApplication.getSelectedObjects().length);
		DocumentTest.runTool("Find References", "customer");
		ControlFlags again = (ControlFlags) StudioApplication.getCurrentWorkspace().getCurrentDocument().getJComponent().getComponent(0);
		join(again);
		// The old panel already lost the dropped node, so equal counts show the new search no
		// longer finds the view.
		assertEquals(root(panel).getChildCount(), root(again).getChildCount());
	}

	@Test
	public void reportListsEachOccurrenceLineAndPrintsOnPages() throws Exception {
		ControlFlags panel = search("customer", new ProgressController());
		String report = panel.buildReport();
		// Each occurrence appears in the report as its whole source line, with the original
		// indentation.
		assertTrue(report, report.contains("  FOREIGN KEY (cust) REFERENCES customer (id));"));
		assertTrue(report.contains("  FROM customer c, orders o"));
		assertTrue(report.contains("  DELETE FROM orders WHERE cust NOT IN (SELECT id FROM customer);"));
		PageFormat format = new PageFormat();
		PrintablePages pages = new PrintablePages(report, format, "");
		pages.setShowHeader(false);
		BufferedImage image = new BufferedImage(700, 900, BufferedImage.TYPE_INT_RGB);
		// With the default PageFormat and no header the report fits on page 0, so page 1 reports
		// NO_SUCH_PAGE.
		assertEquals(Printable.PAGE_EXISTS, pages.print(image.createGraphics(), format, 0));
		assertEquals(Printable.NO_SUCH_PAGE, pages.print(image.createGraphics(), format, 1));
	}

	@Test
	public void referencedObjectsListForTheInteractiveSearch() throws Exception {
		// Index 2 is v_co, the third object in the script.
		DatabaseObject view = DB.getObjects()[2];
		java.util.Vector entries = ButtonController.referencedObjects(new DatabaseObject[] { view });
		// v_co references customer and orders; customer appears twice, in FROM and in the
		// subquery.
		assertEquals(2, entries.size());
		ReferencedObject first = (ReferencedObject) entries.get(0);
		assertEquals("customer", first.getDatabaseObject().getName());
		assertEquals(2, first.getReferenceCount());
		assertTrue(first.isActionEnabled(Module.DBSEARCH_AUTOMATIC));
	}
}

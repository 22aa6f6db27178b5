/*
 * Tests saving diagrams to files and managing them. A saved diagram reopens with the same objects,
 * positions and links, saving over an existing file needs a Yes, and the server node lists saved
 * diagrams and can remove or delete them. A missing file opened from its node reports the path.
 * The tests share the data folder from the studio.data.dir property, and the diagram list is
 * deleted before each test so each starts with no saved diagrams. Dialogs are answered by polling
 * for a showing JDialog while the action runs on another thread or later on the event thread.
 */
package com.alvino.regraph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alvino.ifxstudio.api.action.StudioAction;
import com.alvino.ifxstudio.api.explorer.CustomActionEvent;
import com.alvino.ifxstudio.api.explorer.StudioNode;
import com.alvino.ifxstudio.api.reference.ReferenceLink;
import com.alvino.ifxstudio.api.workspace.StudioApplication;
import com.alvino.regraph.nodes.FileNode;
import com.alvino.regraph.nodes.ServerNode;
import com.alvino.regraph.shapes.ActorShape;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

import org.jgraph.graph.GraphConstants;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class DiagramFileTest {

	static File folder;

	@BeforeClass
	public static void dataFolder() throws Exception {
		DocumentTest.showWorkspace();
		folder = new File(System.getProperty("studio.data.dir"));
	}

	@Before
	public void emptyList() {
		// Deleting diagrams/diagrams.lst empties the list the server node reads, so counts and
		// indexes start from zero in every test.
		new File(new File(folder, "diagrams"), "diagrams.lst").delete();
	}

	/**
	 * Builds a sorted set of "name x,y,width,height" for each shape and "source>target@position"
	 * for each link, so two diagrams compare equal whatever order their objects come in.
	 */
	static String describe(DiagramController dc) {
		TreeSet<String> parts = new TreeSet<String>();
		for (Object object : DiagramController.getObjects(dc)) {
			String name = ((com.alvino.ifxstudio.api.db.DatabaseObject) object).getName();
			java.awt.geom.Rectangle2D b = GraphConstants.getBounds(((ActorShape) dc.getObjectMap().get(object)).getAttributes());
			parts.add(name + " " + b.getX() + "," + b.getY() + "," + b.getWidth() + "," + b.getHeight());
		}
		for (ReferenceLink link : dc.getReferenceModel().getLinks()) {
			parts.add(link.getSource().getObject().getName() + ">" + link.getTarget().getObject().getName()
					+ "@" + link.getSyntaxContext().getPosition());
		}
		return parts.toString();
	}

	static File save(String name, String... roots) throws Exception {
		// Opens a diagram of the named root objects and saves it under name in the data folder.
		return save(DocumentTest.open(roots), name);
	}

	static File save(ActionHost host, String name) throws Exception {
		File file = new File(folder, name);
		SwingUtilities.invokeAndWait(() -> host.diagram.saveDiagram(file.getPath()));
		return file;
	}

	/**
	 * Runs a node action that shows a modal dialog; selects the radio button at choice (none when negative)
	 * and answers with the value; gives the dialog's texts.
	 */
	static String answer(FileNode node, int code, int choice, int value) throws Exception {
		final List<String> texts = new ArrayList<String>();
		// The action runs on its own thread because it blocks while its modal dialog shows.
		Thread thread = new Thread(() -> node.performCustomAction(new CustomActionEvent(null, new StudioAction(code, null, null, null, null, null))));
		thread.start();
		final JOptionPane pane = inDialog(JOptionPane.class);
		SwingUtilities.invokeAndWait(() -> {
			int radio = 0;
			for (Component c : all(pane)) {
				if (c instanceof JLabel) texts.add(((JLabel) c).getText());
				// The counter selects the radio button with 0-based index choice; a negative
				// choice never matches, so the preselected button stays.
				if (c instanceof JRadioButton && radio++ == choice) ((JRadioButton) c).setSelected(true);
			}
			pane.setValue(Integer.valueOf(value));
		});
		// Setting the value closes the dialog, letting the action thread finish within the 5 s
		// join.
		thread.join(5000);
		return String.join(" ", texts);
	}

	/**
	 * Lists every descendant of the container depth-first, each parent before its children,
	 * leaving out the container itself.
	 */
	public static List<Component> all(Container container) {
		List<Component> result = new ArrayList<Component>();
		for (Component c : container.getComponents()) {
			result.add(c);
			if (c instanceof Container) result.addAll(all((Container) c));
		}
		return result;
	}

	static FileNode[] listed() {
		// Lists the children of a ServerNode for DiagramTest.DB; each must be a FileNode or the
		// cast fails.
		StudioNode[] nodes = new ServerNode(DiagramTest.DB, "shop").getChildren(true);
		FileNode[] files = new FileNode[nodes.length];
		for (int i = 0; i < nodes.length; i++) files[i] = (FileNode) nodes[i];
		return files;
	}

	@Test
	public void savedDiagramOpensWithTheSameObjectsLinksAndPositions() throws Exception {
		ActionHost saved = DocumentTest.open("t_del", "v_co");
		File file = save(saved, "saved");
		final ActionController[] opened = new ActionController[1];
		SwingUtilities.invokeAndWait(() -> opened[0] = ActionController.openFile(file));
		// Waits for the opened diagram to finish laying out before its shapes are compared.
		DocumentTest.settle(opened[0].host);
		assertEquals(describe(saved.diagram), describe(opened[0].host.diagram));
		// The tab title joins the root object names with ", ".
		assertEquals("t_del, v_co", opened[0].getTabTitle());
		assertEquals(2, ActionHost.getGraph(opened[0].host).getDepth());
		// the file's objects stand for the database: a rebuild finds the same references, foreign keys included
		com.alvino.ifxstudio.api.reference.ReferenceGraph rebuilt = new com.alvino.refanalyzer.impl.ReferenceAnalyzer()
				.rebuildGraph(null, ActionHost.getPrintSettings(opened[0].host).toObjectArray(), 0, 2, 0);
		// A rebuild from the reopened diagram's objects to depth 2 finds as many links as the
		// saved diagram had.
		assertEquals(saved.diagram.getReferenceModel().getLinks().length, rebuilt.getLinks().length);
	}

	/** The first component of the type in a showing dialog, once one shows. */
	static <T> T inDialog(Class<T> type) throws Exception {
		// Polls up to 200 × 25 ms for a showing dialog and returns the first match, searching
		// parents before children.
		for (int i = 0; i < 200; i++) {
			for (Window window : Window.getWindows()) {
				if (window instanceof JDialog && window.isShowing()) {
					for (Component c : all((JDialog) window)) {
						if (type.isInstance(c)) return type.cast(c);
					}
				}
			}
			Thread.sleep(25);
		}
		throw new AssertionError(type.getName());
	}

	@Test
	public void saveOverwritesAnExistingFileOnlyOnYes() throws Exception {
		DocumentTest.open("c");
		File file = new File(folder, "existing");
		// Filling the file with "kept" makes an overwrite visible as changed content.
		Files.write(file.toPath(), "kept".getBytes());
		JButton saveButton = null;
		for (Component c : all(StudioApplication.getCurrentWorkspace().getCurrentDocument().getJComponent())) {
			if (c instanceof JButton && "Save".equals(((JButton) c).getText())) saveButton = (JButton) c;
		}
		for (int value : new int[] { JOptionPane.CLOSED_OPTION, JOptionPane.YES_OPTION }) {
			// invokeLater is used because the click opens a modal file chooser that would block
			// invokeAndWait.
			SwingUtilities.invokeLater(saveButton::doClick);
			final JFileChooser chooser = inDialog(JFileChooser.class);
			SwingUtilities.invokeAndWait(() -> {
				chooser.setSelectedFile(file);
				chooser.approveSelection();
			});
			final JOptionPane confirm = inDialog(JOptionPane.class);
			SwingUtilities.invokeAndWait(() -> confirm.setValue(Integer.valueOf(value)));
			// Waits for the confirm dialog to close and then drains the event queue, so any write
			// has finished before the content is checked.
			for (int i = 0; i < 200 && confirm.isShowing(); i++) Thread.sleep(25);
			SwingUtilities.invokeAndWait(() -> { });
			// A closed confirm leaves "kept" in place, so the expected value is false; Yes
			// replaces it, so it is true.
			assertEquals(value == JOptionPane.YES_OPTION, !new String(Files.readAllBytes(file.toPath())).equals("kept"));
		}
	}

	@Test
	public void serverNodeListsRemovesAndDeletesSavedDiagrams() throws Exception {
		File kept = save("kept", "a");
		File deleted = save("deleted", "b");
		assertEquals(2, listed().length);
		// The diagram saved first is listed first and its caption is the file name.
		assertEquals(kept, listed()[0].getFile());
		assertEquals("kept", listed()[0].getCaption());
		// closing the dialog changes nothing
		answer(listed()[0], 678151, 1, JOptionPane.CLOSED_OPTION);
		assertEquals(2, listed().length);
		// the first choice, preselected, takes the diagram off the list and keeps the file
		answer(listed()[0], 678151, -1, JOptionPane.OK_OPTION);
		assertEquals(1, listed().length);
		assertTrue(kept.exists());
		// the second choice deletes the file too
		answer(listed()[0], 678151, 1, JOptionPane.OK_OPTION);
		assertEquals(0, listed().length);
		assertFalse(deleted.exists());
	}

	@Test
	public void missingFileOpenedFromItsNodeShowsTheError() throws Exception {
		File file = save("gone", "c");
		assertTrue(file.delete());
		// The list was emptied before the test, so the node for the file just saved is the last
		// one listed.
		FileNode node = listed()[listed().length - 1];
		String message = answer(node, 678152, -1, JOptionPane.OK_OPTION);
		// The error shown names the missing file by its absolute path.
		assertTrue(message, message.contains(file.getAbsolutePath()));
	}
}

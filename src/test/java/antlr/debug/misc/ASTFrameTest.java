/*
 * Checks that selecting a node in an ASTFrame's tree prints that node's path from the root to
 * standard output, by capturing System.out while a row is selected on the event thread.
 */
package antlr.debug.misc;

import static org.junit.Assert.assertTrue;

import antlr.CommonAST;

import java.awt.Component;
import java.awt.Container;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class ASTFrameTest {

	/**
	 * Depth-first search of the component tree that returns the first JTree found, or null when
	 * the subtree holds none.
	 */
	static JTree findTree(Component c) {
		if (c instanceof JTree) return (JTree) c;
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				JTree tree = findTree(child);
				if (tree != null) return tree;
			}
		}
		return null;
	}

	@Test
	public void selectingANodePrintsItsPath() throws Exception {
		CommonAST root = new CommonAST();
		root.setText("ROOT");
		CommonAST child = new CommonAST();
		child.setText("C1");
		root.addChild(child);
		ASTFrame frame = new ASTFrame("t", root);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream old = System.out;
		// Redirects standard output into a buffer with autoflush on, so the printed path can be
		// read back after the selection.
		System.setOut(new PrintStream(out, true));
		try {
			// Row 0 is ROOT, so row 1 is its child C1; invokeAndWait performs the selection on the
			// event thread and returns only after it ran.
			SwingUtilities.invokeAndWait(() -> findTree(frame.getContentPane()).setSelectionRow(1));
		} finally {
			// Restoring System.out and disposing the frame in finally keeps a failed selection
			// from leaving output redirected for later tests.
			System.setOut(old);
			frame.dispose();
		}
		assertTrue(out.toString(), out.toString().contains("->ROOT->C1"));
	}
}

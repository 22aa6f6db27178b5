/*
 * Shows an AST in a Swing window. The constructor wraps the tree in a JTreeASTModel, hands that
 * model and a selection listener to a JTreeASTPanel, and puts the panel in the frame's center.
 * Selecting a node prints it and its path from the root to standard output. main builds a
 * four-node sample tree and opens a frame for it.
 */
package antlr.debug.misc;

import antlr.ASTFactory;
import antlr.BaseAST;
import antlr.CommonAST;
import antlr.collections.AST;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

public class ASTFrame extends JFrame {
	static final int WIDTH = 200;
	static final int HEIGHT = 300;

	public static void main(String[] args) {
		ASTFactory factory = new ASTFactory();
		BaseAST root = (CommonAST) factory.create(0, "ROOT");
		root.addChild(factory.create(0, "C1"));
		root.addChild(factory.create(0, "C2"));
		root.addChild(factory.create(0, "C3"));
		ASTFrame frame = new ASTFrame("AST JTree Example", root);
		frame.setVisible(true);
	}

	public ASTFrame(String name, AST tree) {
		super(name);
		MyTreeSelectionListener tsl = new MyTreeSelectionListener();
		JTreeASTModel model = new JTreeASTModel(tree);
		JTreeASTPanel tp = new JTreeASTPanel(model, tsl);
		getContentPane().add(tp, "Center");
		// Closing the window hides and disposes this frame only; nothing here calls System.exit.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				setVisible(false);
				dispose();
			}
		});
		setSize(WIDTH, HEIGHT);
	}

	class MyTreeSelectionListener implements TreeSelectionListener {
		public void valueChanged(TreeSelectionEvent e) {
			TreePath path = e.getPath();
			System.out.println("Selected: " + path.getLastPathComponent());
			// Components run from the root to the selected node, so picking C2 prints
			// "->ROOT->C2", using each node's toString.
			Object[] nodes = path.getPath();

			for (int i = 0; i < nodes.length; ++i) {
				System.out.print("->" + nodes[i]);
			}

			System.out.println();
		}
	}
}

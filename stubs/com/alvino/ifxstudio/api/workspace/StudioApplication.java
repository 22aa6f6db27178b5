// Stand-in for the host IDE's application: its start opens the window (explorer, workspace, menus) over a
// schema script, starts the plug-ins, and keeps what they register.
package com.alvino.ifxstudio.api.workspace;

import com.alvino.ifxstudio.api.action.StudioAction;
import com.alvino.ifxstudio.api.action.StudioMenuItem;
import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.db.ScriptDatabase;
import com.alvino.ifxstudio.api.explorer.StudioNode;
import com.alvino.ifxstudio.api.reference.ReferenceAnalyzer;
import com.alvino.ifxstudio.util.NarrowOptionPane;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.filechooser.FileNameExtensionFilter;

public class StudioApplication {

	static final String TITLE = "stand-in";
	/** The plug-ins' start classes, each with a public static start(). */
	static final String[] PLUGINS = { "com.alvino.refanalyzer.Module", "com.alvino.regraph.GraphModule" };

	private static JFrame frame;
	private static WorkspacePanel workspace;
	private static ExplorerTree explorer;
	private static DatabaseAccessor accessor;
	private static ReferenceAnalyzer referenceAnalyzer;
	private static final JLabel status = new JLabel(" ");
	private static final JPanel progressPanel = new JPanel(new BorderLayout());
	private static final JProgressBar progressBar = new JProgressBar();
	private static final Timer progressTimer = new Timer(100, e -> updateProgress());
	private static ProgressController progress;
	private static final JMenu toolsMenu = new JMenu("Tools");
	private static final List actions = new ArrayList();
	private static final List actionListeners = new ArrayList();
	private static final List fileOpeners = new ArrayList();
	private static final List explorerNodes = new ArrayList();

	public static void main(String[] args) throws Exception {
		final DatabaseAccessor database = ScriptDatabase.load(new File(args.length > 0 ? args[0] : "stubs/sample.sql"));
		SwingUtilities.invokeAndWait(() -> open(database));
	}

	/** Opens the window over the database and starts the plug-ins. */
	public static void open(DatabaseAccessor database) {
		accessor = database;
		frame = new JFrame(database.getDatabase() + " - " + TITLE);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		JMenuBar menuBar = new JMenuBar();
		JMenu fileMenu = new JMenu("File");
		JMenuItem open = new JMenuItem("Open...");
		open.addActionListener(e -> openFile());
		JMenuItem close = new JMenuItem("Close Tab");
		close.addActionListener(e -> ((WorkspacePanel) getCurrentWorkspace()).closeCurrentDocument());
		JMenuItem exit = new JMenuItem("Exit");
		exit.addActionListener(e -> frame.dispose());
		fileMenu.add(open);
		fileMenu.add(close);
		fileMenu.addSeparator();
		fileMenu.add(exit);
		menuBar.add(fileMenu);
		menuBar.add(toolsMenu);
		frame.setJMenuBar(menuBar);
		explorer = new ExplorerTree(database);
		for (int i = 0; i < explorerNodes.size(); i++) {
			explorer.addNode((StudioNode) explorerNodes.get(i));
		}
		JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(explorer),
				(WorkspacePanel) getCurrentWorkspace());
		split.setDividerLocation(260);
		frame.getContentPane().add(split, BorderLayout.CENTER);
		JButton cancel = new JButton("Cancel");
		cancel.addActionListener(e -> progress.cancel());
		progressBar.setStringPainted(true);
		progressPanel.add(progressBar, BorderLayout.CENTER);
		progressPanel.add(cancel, BorderLayout.EAST);
		progressPanel.setVisible(false);
		JPanel statusBar = new JPanel(new BorderLayout());
		statusBar.add(status, BorderLayout.CENTER);
		statusBar.add(progressPanel, BorderLayout.EAST);
		frame.getContentPane().add(statusBar, BorderLayout.SOUTH);
		startPlugins();
		frame.setSize(1100, 750);
		frame.setLocationRelativeTo(null);
		frame.setVisible(true);
	}

	static void startPlugins() {
		for (int i = 0; i < PLUGINS.length; i++) {
			try {
				Class.forName(PLUGINS[i]).getMethod("start").invoke(null);
			} catch (Throwable e) {
				System.err.println("Plug-in not started: " + PLUGINS[i] + " (" + e + ")");
			}
		}
	}

	private static void openFile() {
		JFileChooser chooser = new JFileChooser(new File("."));
		for (int i = 0; i < fileOpeners.size(); i++) {
			AbstractFileOpenerExtension opener = (AbstractFileOpenerExtension) fileOpeners.get(i);
			String[] extensions = opener.getExtensions();
			if (extensions != null && extensions.length > 0 && extensions[0].length() > 0) {
				chooser.addChoosableFileFilter(new FileNameExtensionFilter(opener.getDescription(), extensions));
			}
		}
		if (chooser.showOpenDialog(frame) != JFileChooser.APPROVE_OPTION) {
			return;
		}
		File file = chooser.getSelectedFile();
		for (int i = 0; i < fileOpeners.size(); i++) {
			AbstractFileOpenerExtension opener = (AbstractFileOpenerExtension) fileOpeners.get(i);
			if (opener.isSupported(file) && opener.open(file)) {
				return;
			}
		}
		NarrowOptionPane.showErrorDialog(frame, "No plug-in opens " + file.getName());
	}

	public static StudioWorkspace getCurrentWorkspace() {
		if (workspace == null) {
			workspace = new WorkspacePanel();
		}
		return workspace;
	}

	public static Frame getCurrentFrame() {
		return frame;
	}

	public static String getTitle() {
		return TITLE;
	}

	public static DatabaseAccessor getAccessor() {
		return accessor;
	}

	/** The database objects selected in the explorer. */
	public static DatabaseObject[] getSelectedObjects() {
		return explorer == null ? new DatabaseObject[0] : explorer.getSelectedObjects();
	}

	/** A plug-in's action: in the Tools menu and in the popup menu of database objects. */
	public static void registerAction(StudioAction action, ActionListener listener) {
		actions.add(action);
		actionListeners.add(listener);
		registerMenuAction(action, listener);
	}

	/** A plug-in's action in the Tools menu only. */
	public static void registerMenuAction(StudioAction action, ActionListener listener) {
		StudioMenuItem item = new StudioMenuItem(action);
		item.addActionListener(listener);
		toolsMenu.add(item);
	}

	static void addRegisteredActions(JPopupMenu menu) {
		if (!actions.isEmpty()) {
			menu.addSeparator();
		}
		for (int i = 0; i < actions.size(); i++) {
			StudioMenuItem item = new StudioMenuItem((StudioAction) actions.get(i));
			item.addActionListener((ActionListener) actionListeners.get(i));
			menu.add(item);
		}
	}

	public static void registerFileOpener(AbstractFileOpenerExtension opener) {
		fileOpeners.add(opener);
	}

	/** A plug-in's node at the top of the explorer. */
	public static void addExplorerNode(StudioNode node) {
		explorerNodes.add(node);
		if (explorer != null) {
			explorer.addNode(node);
		}
	}

	/** Takes a dropped object's node out of the explorer. */
	public static void removeExplorerObject(DatabaseObject object) {
		if (explorer != null) {
			explorer.removeObject(object);
		}
	}

	public static void setReferenceAnalyzer(ReferenceAnalyzer analyzer) {
		referenceAnalyzer = analyzer;
	}

	public static ReferenceAnalyzer getReferenceAnalyzer() {
		return referenceAnalyzer;
	}

	/**
	 * Shows a plug-in's job at the right of the status bar while it runs: its progress (value of maximum) and a
	 * Cancel button that cancels it. The job has ended once it is cancelled or its value reaches the maximum it set.
	 */
	public static void showProgress(ProgressController job) {
		progress = job;
		progressBar.setValue(0);
		progressBar.setString("");
		progressPanel.setVisible(true);
		progressTimer.start();
	}

	private static void updateProgress() {
		if (progress.isCanceled() || progress.maximum > 0 && progress.value >= progress.maximum) {
			progressTimer.stop();
			progressPanel.setVisible(false);
			return;
		}
		progressBar.setMaximum(progress.maximum);
		progressBar.setValue(progress.value);
		progressBar.setString(progress.value + " of " + progress.maximum);
	}

	static void showStatus(String text) {
		status.setText(text == null || text.length() == 0 ? " " : text);
	}
}

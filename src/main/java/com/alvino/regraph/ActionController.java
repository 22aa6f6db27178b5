/*
 * Wraps an ActionHost in a panel that the workspace treats as a document, and answers most
 * PanelDocument calls with fixed values. A document comes either from a set of root objects or,
 * through openFile, from a saved diagram file: its graph is loaded into a graph the analyzer
 * makes, its roots are picked out by id, and its cell bounds are recorded before the document is
 * built and opened. performAction runs the preview on its own thread or opens the settings dialog.
 * Change listeners are kept in an EventListenerList and document properties in a map.
 */
package com.alvino.regraph;

import com.alvino.ifxstudio.api.action.StudioAction;
import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.explorer.StudioNode;
import com.alvino.ifxstudio.api.workspace.DocumentCloseAbortedException;
import com.alvino.ifxstudio.api.workspace.PanelDocument;
import com.alvino.ifxstudio.api.workspace.StudioDocumentEvent;
import com.alvino.ifxstudio.api.workspace.StudioWorkspace;

import com.alvino.ifxstudio.api.reference.ReferenceGraph;
import com.alvino.ifxstudio.api.reference.ReferenceObject;
import com.alvino.ifxstudio.api.workspace.StudioApplication;
import com.alvino.ifxstudio.util.NarrowOptionPane;
import com.alvino.regraph.action.ActionPanel;
import com.alvino.regraph.shapes.ActorShape;
import com.andrix.xml.AxmlNode;
import com.andrix.xml.Exemelable;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

/**
 * The reference-graph document the workspace shows: its controller panel, ActionHost, holds the object
 * tree, the table of references and the diagram.
 */
public class ActionController extends JPanel implements PanelDocument {

	final ActionHost host;
	private final EventListenerList listeners = new EventListenerList();
	/**
	 * Holds what setProperty stores; a key never set reads back as null.
	 */
	private final HashMap properties = new HashMap();
	private StudioWorkspace workspace;
	private String status;

	/** A document on the reference graph of the objects. */
	public ActionController(DatabaseObject[] roots) {
		super(new BorderLayout());
		host = new ActionHost(this, roots);
		add(host, BorderLayout.CENTER);
	}

	/** A document on a graph read from a file, laid out as saved. */
	ActionController(DatabaseObject[] roots, ReferenceGraph graph) {
		this(roots);
		// The loaded graph goes to the host before the depth is copied into its print settings.
		ActionHost.setGraph(host, graph);
		ActionHost.getPrintSettings(host).depth = graph.getDepth();
		// The refresh is queued on the Swing event thread instead of being run inside the
		// constructor.
		SwingUtilities.invokeLater(new GraphRefreshTask(host));
	}

	/**
	 * Opens the reference-graph document of a diagram file written by DiagramController.saveDiagram: the
	 * file's graph, its roots, each cell where it was saved.
	 */
	public static ActionController openFile(File file) {
		try {
			AxmlNode root = AxmlNode.read(file);
			// Asks the analyzer for a graph with no roots, depth 0 and options 0, used only as an
			// object that can load the saved graph node; the cast needs it to implement
			// Exemelable.
			ReferenceGraph graph = StudioApplication.getReferenceAnalyzer().rebuildGraph(null, new DatabaseObject[0], 0, 0, 0);
			((Exemelable) graph).loadXML(root.getChildByTag("graph"));
			// Ids are keyed as strings to match the "id" attributes of the root and cell nodes.
			HashMap byId = new HashMap();
			ReferenceObject[] objects = graph.getAllObjects();
			for (int i = 0; i < objects.length; i++) {
				byId.put(String.valueOf(objects[i].getObject().getID()), objects[i].getObject());
			}
			List roots = new ArrayList();
			for (AxmlNode node = root.getFirstChild(); node != null; node = node.next()) {
				DatabaseObject object = (DatabaseObject) byId.get(node.getAttribute("id"));
				// Nodes whose id is not in the loaded graph are skipped, and other tags are
				// ignored.
				if (node.getTag().equals("root") && object != null) {
					roots.add(object);
				} else if (node.getTag().equals("cell") && object != null) {
					// Bounds are x, y, width and height separated by single spaces, so "10 20 120
					// 80" gives a 120 by 80 rectangle at (10, 20). Fewer than four parts, or a
					// part that is not a number, throws and lands in the catch below.
					String[] bounds = node.getAttribute("bounds").split(" ");
					ActorShape.setLayoutBounds(object, new Rectangle2D.Double(Double.parseDouble(bounds[0]),
							Double.parseDouble(bounds[1]), Double.parseDouble(bounds[2]), Double.parseDouble(bounds[3])));
				}
			}
			ActionController document = new ActionController((DatabaseObject[]) roots.toArray(new DatabaseObject[roots.size()]), graph);
			StudioApplication.getCurrentWorkspace().openDocument(document);
			return document;
		} catch (Exception e) {
			// Any failure is printed, shown by its message (the text "null" when there is none)
			// and reported as a null result.
			e.printStackTrace();
			NarrowOptionPane.showErrorDialog(StudioApplication.getCurrentFrame(), String.valueOf(e.getMessage()));
			return null;
		}
	}

	public String getTabTitle() {
		// Returns the component's name, or an empty string when none is set; the description, menu
		// title and tooltip reuse it.
		return getName() == null ? "" : getName();
	}

	/** 418910 prints the diagram through its preview; 418906 opens its settings editor. */
	public int performAction(int code) {
		if (code == 418910) {
			ProgressDialog window = new ProgressDialog();
			// The preview task runs on a new thread, started before the progress window is shown.
			new Thread(new StartupTask(host.diagram, null, window)).start();
			window.setVisible(true);
			return 1;
		}
		if (code == 418906) {
			ActionPanel.getDialog(new ActionPanel(host.diagram)).setVisible(true);
			return 1;
		}
		// Other codes are not handled and return 0; the two handled codes return 1.
		return 0;
	}

	public void syncStatus(String status) {
		this.status = status;
	}

	public void fireDocumentChange() {
		ChangeListener[] all = listeners.getListeners(ChangeListener.class);
		for (int i = 0; i < all.length; i++) {
			// Each listener gets its own ChangeEvent with this document as its source.
			all[i].stateChanged(new ChangeEvent(this));
		}
	}

	public String getDescription() {
		return getTabTitle();
	}

	public StudioAction[] getSupportedActions() {
		return new StudioAction[0];
	}

	public boolean isActionSupported(int code) {
		return false;
	}

	public boolean isActionEnabled(int code) {
		return false;
	}

	public void addChangeListener(ChangeListener listener) {
		listeners.add(ChangeListener.class, listener);
	}

	public void removeChangeListener(ChangeListener listener) {
		listeners.remove(ChangeListener.class, listener);
	}

	public boolean hasTopLevelMenu() {
		return false;
	}

	public JMenu getTopLevelMenu() {
		return null;
	}

	public JMenu[] getTopLevelMenus() {
		return null;
	}

	public boolean hasPopupMenu() {
		return false;
	}

	public JPopupMenu getPopupMenu() {
		return null;
	}

	public JComponent getJComponent() {
		return this;
	}

	public void setWorkspace(StudioWorkspace workspace) {
		this.workspace = workspace;
	}

	public StudioWorkspace getWorkspace() {
		return workspace;
	}

	public String getMenuTitle() {
		return getTabTitle();
	}

	public String getTooltip() {
		return getTabTitle();
	}

	public boolean isModified() {
		return false;
	}

	public String getFileName() {
		return null;
	}

	public boolean close() {
		// Closing is never refused.
		return true;
	}

	public Icon getIcon(int hint) {
		// Returns the same icon whatever hint is given.
		return ActionHost.leafIcon;
	}

	public void documentClosing(boolean force) throws DocumentCloseAbortedException {
	}

	public void documentClosed() {
	}

	public void loadObject(StudioNode node, int documentType) throws Exception {
	}

	public StudioNode getNode() {
		return ActionHost.nodeOf(host);
	}

	public int processDocumentEvent(StudioDocumentEvent event) {
		return 0;
	}

	public void setProperty(Object key, Object value) {
		properties.put(key, value);
	}

	public Object getProperty(Object key) {
		return properties.get(key);
	}

	public Object getStatus() {
		return status;
	}

	public void setDocumentFont(Font font) {
		setFont(font);
	}
}

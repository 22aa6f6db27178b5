/*
 * Turns a reference graph into JGraph cells and keeps the lookup between them. setReferenceModel
 * clears the model, makes a vertex per object and an edge per link, records both in objectMap and
 * the object list, inserts them with their connections and lays them out when a vertex lacks
 * bounds. The host and its table find cells through objectMap, while the popup, tooltips and name
 * lookups go back from cells to objects; saveDiagram writes the graph with each vertex's bounds.
 * Zoom, vertex stepping and the scroll switch act on the current cells, and fireSelection passes
 * selection events to the registered listeners.
 */
package com.alvino.regraph;

import com.alvino.ifxstudio.api.action.StudioAction;
import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.reference.ReferenceGraph;
import com.alvino.ifxstudio.api.reference.ReferenceLink;
import com.alvino.ifxstudio.api.reference.ReferenceObject;
import com.alvino.ifxstudio.api.workspace.StudioApplication;
import com.alvino.ifxstudio.util.NarrowOptionPane;
import com.alvino.ifxstudio.util.ServerStudioUtils;
import com.alvino.regraph.event.SelectionEvent;
import com.alvino.regraph.event.SelectionListener;
import com.alvino.regraph.layout.GraphLayout;
import com.alvino.regraph.shapes.Displayable;
import com.alvino.regraph.shapes.ReferenceEdge;
import com.alvino.regraph.shapes.LabelCell;
import com.alvino.regraph.ui.GridGraphUI;
import com.alvino.regraph.util.NavigatorPanel;
import com.alvino.regraph.util.ObjectMap;
import com.alvino.regraph.util.PrintSettings;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.JPopupMenu;
import javax.swing.JToolTip;
import javax.swing.JViewport;
import javax.swing.ToolTipManager;

import com.andrix.xml.AxmlNode;
import com.andrix.xml.Exemelable;

import org.jgraph.JGraph;
import org.jgraph.graph.CellView;
import org.jgraph.graph.ConnectionSet;
import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.DefaultGraphModel;
import org.jgraph.graph.GraphConstants;
import org.jgraph.graph.GraphLayoutCache;

/**
 * The diagram of a reference graph: a vertex per database object, shaped by its kind, and an edge
 * per reference link, laid out in layers.
 */
public class DiagramController extends JGraph {

	// guards read across the package; they stay false
	public static boolean toggleFlag;
	public static boolean gridVisible;
	public static boolean L;
	public static boolean layoutToggle;
	public static boolean flag;

	/**
	 * The graph now shown; null until setReferenceModel gets one.
	 */
	ReferenceGraph graph;
	/**
	 * Maps each shown object to its vertex and each shown link to its edge.
	 */
	private final ObjectMap objectMap = new ObjectMap();
	/**
	 * The shown objects in graph order; name lookup and saving read it.
	 */
	private final Vector objects = new Vector();
	private final Vector selectionListeners = new Vector();
	private final CellCursor cursor = new CellCursor(this);
	private PrintSettings printSettings;
	private NavigatorPanel navigator;
	private boolean smartScrolling = true;

	public DiagramController() {
		super(new DefaultGraphModel());
		// The layout cache is built on the model with the package's view factory, so each cell
		// kind gets its own view.
		setGraphLayoutCache(new GraphLayoutCache(getModel(), new CellViewFactory()));
		setUI(new GridGraphUI());
		setDisconnectable(false);
		setEditable(false);
		getSelectionModel().addGraphSelectionListener(new SelectionChangeListener(this));
		ToolTipManager.sharedInstance().registerComponent(this);
		addMouseListener(new DiagramMouseListener(this));
	}

	/** The popup of the object under the mouse: the host's actions for it. */
	void popup(MouseEvent e) {
		Object cell = getFirstCellForLocation(e.getX(), e.getY());
		// Only a popup trigger over a vertex shows a menu; edges and empty space give none.
		if (!e.isPopupTrigger() || !(cell instanceof Displayable)) {
			return;
		}
		// The cell is selected first because the menu's actions work on the selection through
		// runStudioAction.
		setSelectionCell(cell);
		DatabaseObject object = ((Displayable) cell).getDatabaseObject();
		JPopupMenu menu = new JPopupMenu();
		ServerStudioUtils.buildNodeMenu(null, menu, object.getCustomActions(), object, new DiagramActionListener(this));
		menu.show(this, e.getX(), e.getY());
	}

	/** Runs an object action of the host on the selected object. */
	void runStudioAction(StudioAction action) {
		Object cell = getSelectionCell();
		if (cell instanceof Displayable && action != null) {
			StudioApplication.getCurrentWorkspace().performObjectAction(((Displayable) cell).getDatabaseObject(), action);
		}
	}

	/** Zooms in. */
	void zoomIn() {
		// Each step multiplies by 1.25, e.g. 1.0 gives 1.25 and then 1.5625; zoomOut divides by
		// the same factor, so one step in and one out return to the start.
		setScale(getScale() * 1.25);
	}

	/** Zooms out. */
	void zoomOut() {
		setScale(getScale() / 1.25);
	}

	/** Back to the actual size. */
	void zoomToActualSize() {
		setScale(1.0);
	}

	/** The object of that name: its host properties. */
	void showDialogFor(String name) {
		DatabaseObject object = objectNamed(name);
		if (object != null) {
			StudioApplication.getCurrentWorkspace().invokeObjectProperties(object);
		}
	}

	/** The object of that name: selected and scrolled into view. */
	void showPanelFor(String name) {
		Object cell = objectMap.get(objectNamed(name));
		if (cell != null) {
			setSelectionCell(cell);
			scrollCellToVisible(cell);
		}
	}

	private DatabaseObject objectNamed(String name) {
		// Linear search that returns the first object with exactly that name; null when none
		// matches.
		for (int i = 0; i < objects.size(); i++) {
			if (((DatabaseObject) objects.get(i)).getName().equals(name)) {
				return (DatabaseObject) objects.get(i);
			}
		}
		return null;
	}

	public ReferenceGraph getReferenceModel() {
		return graph;
	}

	/** Shows the graph: a cell per object, an edge per link between shown objects, laid out. */
	public void setReferenceModel(ReferenceGraph graph) {
		this.graph = graph;
		// Everything in the model is removed before the maps are cleared, so no cell survives from
		// the previous graph.
		getGraphLayoutCache().remove(DefaultGraphModel.getAll(getModel()));
		objectMap.clear();
		objects.clear();
		// A null graph leaves an empty diagram.
		if (graph == null) {
			return;
		}
		List cells = new ArrayList();
		// Stays true only if every vertex already carries bounds; one vertex without them makes
		// the whole diagram be laid out again.
		boolean placed = true;
		ReferenceObject[] referenceObjects = graph.getAllObjects();
		for (int i = 0; i < referenceObjects.length; i++) {
			DefaultGraphCell cell = (DefaultGraphCell) CellViewFactory.createCell(referenceObjects[i], null);
			// Objects without a cell are skipped, and links touching them are dropped below, since
			// objectMap then has no vertex for them.
			if (cell == null) {
				continue;
			}
			if (cell instanceof LabelCell) {
				((LabelCell) cell).setGraph(this);
			}
			if (GraphConstants.getBounds(cell.getAttributes()) == null) {
				// A vertex without bounds gets the size its shape computes, and the layout below
				// places it.
				GraphConstants.setBounds(cell.getAttributes(), ((Displayable) cell).computeBounds());
				placed = false;
			}
			objectMap.put(referenceObjects[i].getObject(), cell);
			objects.add(referenceObjects[i].getObject());
			cells.add(cell);
		}
		ConnectionSet connections = new ConnectionSet();
		ReferenceLink[] links = graph.getLinks();
		for (int i = 0; i < links.length; i++) {
			DefaultGraphCell source = (DefaultGraphCell) objectMap.get(links[i].getSource().getObject());
			DefaultGraphCell target = (DefaultGraphCell) objectMap.get(links[i].getTarget().getObject());
			ReferenceEdge edge = (ReferenceEdge) CellViewFactory.createEdge(links[i], null, false);
			if (source == null || target == null || edge == null) {
				continue;
			}
			edge.setGraph(this);
			// Edges attach to each vertex's first child, the port JGraph connects through, not to
			// the vertex itself.
			connections.connect(edge, source.getChildAt(0), target.getChildAt(0));
			objectMap.put(links[i], edge);
			cells.add(edge);
		}
		// Vertices, edges and connections go in with one insert, so the edges are attached as they
		// arrive.
		getGraphLayoutCache().insert(cells.toArray(), null, connections, null, null);
		if (!placed) {
			new GraphLayout().layout(this, getAllCells(), false);
		}
		refresh();
	}

	/** The root objects of the graph; the one at index is selected. */
	public void setObjects(DatabaseObject[] roots, int index) {
		PrintSettings settings = PrintSettings.getSettings(this);
		settings.objects.clear();
		settings.objects.addAll(Arrays.asList(roots));
		// The selection changes only for an index inside roots whose object has a vertex;
		// otherwise it stays as it is.
		if (index >= 0 && index < roots.length && objectMap.get(roots[index]) != null) {
			setSelectionCell(objectMap.get(roots[index]));
		}
	}

	/** The panel that shows this diagram and the selected reference's SQL. */
	public void setViewPanel(GraphViewPanel panel) {
		panel.graphCanvas = this;
		addSelectionListener(panel);
	}

	/**
	 * Writes the diagram to the file: its graph (objects with their columns and indexes, links with their
	 * contexts, depth and options), its root objects and the bounds of each object's cell; lists it under
	 * its server and database.
	 */
	public void saveDiagram(String path) {
		// Without a graph, or with no objects shown, nothing is written and no error is shown.
		if (graph == null || objects.isEmpty()) {
			return;
		}
		try {
			AxmlNode root = new AxmlNode("diagram");
			((Exemelable) graph).createXML(root);
			DatabaseObject[] roots = PrintSettings.getSettings(this).toObjectArray();
			for (int i = 0; i < roots.length; i++) {
				root.addNode("root").setAttribute("id", roots[i].getID());
			}
			for (int i = 0; i < objects.size(); i++) {
				DatabaseObject object = (DatabaseObject) objects.get(i);
				// Every shown object has a vertex in objectMap, added together with it in
				// setReferenceModel.
				Rectangle2D bounds = GraphConstants.getBounds(((DefaultGraphCell) objectMap.get(object)).getAttributes());
				AxmlNode cell = root.addNode("cell");
				cell.setAttribute("id", object.getID());
				// Bounds are written as four space-separated numbers, x y width height, e.g. "10.0
				// 20.0 120.0 60.0".
				cell.setAttribute("bounds", bounds.getX() + " " + bounds.getY() + " " + bounds.getWidth() + " " + bounds.getHeight());
			}
			File file = new File(path);
			root.write(file);
			DatabaseObject first = (DatabaseObject) objects.get(0);
			// The file is registered under the server and database of the first shown object.
			NodeRegistry.getInstance().addFile(first.getAccessor().getSession().getServerName(), first.getDatabase(), file);
		} catch (Exception e) {
			e.printStackTrace();
			// String.valueOf keeps a null message from failing the dialog; the dialog then reads
			// "null".
			NarrowOptionPane.showErrorDialog(StudioApplication.getCurrentFrame(), String.valueOf(e.getMessage()));
		}
	}

	/** The views of the vertices. */
	public CellView[] getAllCells() {
		return vertexViews(DefaultGraphModel.getAll(getModel()));
	}

	/** The views of the selected vertices. */
	public CellView[] getSelectedCells() {
		return vertexViews(getSelectionCells());
	}

	private CellView[] vertexViews(Object[] cells) {
		List vertices = new ArrayList();
		for (int i = 0; i < cells.length; i++) {
			// Only Displayable cells are vertices; edges are filtered out before their views are
			// looked up.
			if (cells[i] instanceof Displayable) {
				vertices.add(cells[i]);
			}
		}
		return getGraphLayoutCache().getMapping(vertices.toArray());
	}

	/** The views of all cells at the top of the model. */
	public CellView[] getCellViews() {
		return getGraphLayoutCache().getCellViews();
	}

	public ObjectMap getObjectMap() {
		return objectMap;
	}

	public PrintSettings getPrintSettings() {
		return printSettings;
	}

	public void setPrintSettings(PrintSettings printSettings) {
		this.printSettings = printSettings;
	}

	/** Updates the views from their cells and paints again, the offscreen buffer too. */
	public void refresh() {
		// Views are updated from their cells' attributes first, so the repaint shows the current
		// bounds.
		getGraphLayoutCache().update(getGraphLayoutCache().getCellViews());
		revalidate();
		super.refresh();
	}

	public boolean isSmartScrolling() {
		return smartScrolling;
	}

	/** Whether a cell is scrolled into view when asked; off while printing. */
	public void setSmartScrolling(boolean smartScrolling) {
		this.smartScrolling = smartScrolling;
	}

	public void scrollCellToVisible(Object cell) {
		// With smart scrolling off the request is ignored.
		if (smartScrolling) {
			super.scrollCellToVisible(cell);
		}
	}

	/** Paints the cells into the graphics, as the navigator's picture. */
	public void paintGraph(Graphics g) {
		getUI().paint(g, this);
	}

	public JToolTip createToolTip() {
		return new GraphTooltip(this);
	}

	/** The tooltip's text paints itself; nothing is drawn under it. */
	public void paintTooltip(Graphics g) {
	}

	public String getToolTipText(MouseEvent e) {
		Object cell = getFirstCellForLocation(e.getX(), e.getY());
		if (cell instanceof Displayable) {
			return ((Displayable) cell).getDatabaseObject().getTooltip();
		}
		if (cell instanceof ReferenceEdge) {
			ReferenceLink link = ((ReferenceEdge) cell).getReferenceLink();
			// An edge's tooltip names its two ends, e.g. "orders > customers".
			return DatabaseLabels.getLabel(link.getSource().getObject()) + " > "
					+ DatabaseLabels.getLabel(link.getTarget().getObject());
		}
		return null;
	}

	/** The overview of this diagram, once the diagram is in a viewport. */
	public NavigatorPanel getNavigator() {
		// Created only once the diagram sits in a viewport; before that null is returned and
		// nothing is cached, so a later call can still create it.
		if (navigator == null && getParent() instanceof JViewport) {
			navigator = new NavigatorPanel();
			navigator.setGraph(this);
		}
		return navigator;
	}

	public void addSelectionListener(SelectionListener listener) {
		selectionListeners.add(listener);
	}

	/** The cursor that steps through the vertices. */
	static CellCursor getCellCursor(DiagramController controller) {
		return controller.cursor;
	}

	/** The database objects shown. */
	static Vector getObjects(DiagramController controller) {
		return controller.objects;
	}

	static void fireSelection(DiagramController controller, SelectionEvent event) {
		// Listeners are copied to an array first, so one added during notification does not
		// disturb this loop and is first notified next time.
		Object[] listeners = controller.selectionListeners.toArray();
		for (int i = 0; i < listeners.length; i++) {
			((SelectionListener) listeners[i]).selectionChanged(event);
		}
	}

	static void setBusy(DiagramController controller, boolean busy) {
		controller.setCursor(Cursor.getPredefinedCursor(busy ? Cursor.WAIT_CURSOR : Cursor.DEFAULT_CURSOR));
	}

	/**
	 * Steps through the diagram's vertices from left to right and top to bottom, selecting each in turn.
	 */
	static class CellCursor {
		private final DiagramController diagram;

		CellCursor(DiagramController diagram) {
			this.diagram = diagram;
		}

		Object next() {
			return step(1);
		}

		Object previous() {
			return step(-1);
		}

		private Object step(int direction) {
			// Only vertex cells are taken, and they are sorted afresh on every step, so moved
			// cells are visited in their current order.
			Object[] cells = diagram.getGraphLayoutCache().getCells(diagram.getAllCells());
			if (cells.length == 0) {
				return null;
			}
			Arrays.sort(cells, new CellPositionComparator(diagram));
			int index = Arrays.asList(cells).indexOf(diagram.getSelectionCell());
			// Wraps around: with 4 cells and the last one selected, next gives (3+1+4)%4 = 0, and
			// previous from the first gives (0-1+4)%4 = 3. With no vertex selected, next starts at
			// the first and previous at the last.
			index = index < 0 ? (direction > 0 ? 0 : cells.length - 1) : (index + direction + cells.length) % cells.length;
			diagram.setSelectionCell(cells[index]);
			return cells[index];
		}
	}
}

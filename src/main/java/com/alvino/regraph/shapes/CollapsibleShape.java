/*
 * A JGraph port that keeps, per edge key, an x anchor and a y anchor in two maps. A third map
 * flags the anchors that were set through setEdgeX or setEdgeY. setAnchorX and setAnchorY store a
 * value without flagging it. refresh clears only the flags, while resetBounds clears both flags
 * and anchors. Containment is tested against the owning cell's bounds attribute.
 */
package com.alvino.regraph.shapes;

import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.Map;

import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.DefaultPort;
import org.jgraph.graph.GraphConstants;

/**
 * The port of a vertex. For each edge it may hold an anchor: the x or y at which the edge meets the
 * vertex (0 = none), as the layout places it and the router keeps it inside the vertex.
 */
public class CollapsibleShape extends DefaultPort {

	private final DefaultGraphCell cell;
	private final Map anchorX = new HashMap();
	private final Map anchorY = new HashMap();
	// per edge: whether its anchor still stands where it was set
	private final Map anchorFlags = new HashMap();

	public CollapsibleShape(Object cell) {
		// The cast fails at construction if the cell is not a DefaultGraphCell.
		this.cell = (DefaultGraphCell) cell;
	}

	/** The vertex this port belongs to. */
	public DefaultGraphCell getCell() {
		return cell;
	}

	public double getAnchorX(Object edge) {
		Double x = (Double) anchorX.get(edge);
		// An unset anchor reads as 0, so an anchor deliberately set to 0 cannot be told apart from
		// none.
		return x == null ? 0 : x.doubleValue();
	}

	public double getAnchorY(Object edge) {
		Double y = (Double) anchorY.get(edge);
		return y == null ? 0 : y.doubleValue();
	}

	public void setAnchorX(Object edge, double x) {
		anchorX.put(edge, Double.valueOf(x));
	}

	public void setAnchorY(Object edge, double y) {
		anchorY.put(edge, Double.valueOf(y));
	}

	/** Places the edge's end at x on this vertex. */
	public void setEdgeX(Object edge, double x) {
		setAnchorX(edge, x);
		anchorFlags.put(edge, Boolean.TRUE);
	}

	/** Places the edge's end at y on this vertex. */
	public void setEdgeY(Object edge, double y) {
		setAnchorY(edge, y);
		anchorFlags.put(edge, Boolean.TRUE);
	}

	public Map getAnchorFlags() {
		// The live map is returned, so a caller's changes to it affect this port.
		return anchorFlags;
	}

	/** The anchors follow the vertex: the router keeps them inside it. */
	public boolean isAnchorLocked() {
		return false;
	}

	/** Whether the point lies on the vertex. */
	public boolean containsPoint(double x, double y, Object edge) {
		Rectangle2D bounds = GraphConstants.getBounds(cell.getAttributes());
		// When the cell has no bounds attribute, no point is contained.
		return bounds != null && bounds.contains(x, y);
	}

	/** The port stays on its vertex, which the layout moves: where it is asked to go is not kept. */
	public void moveTo(double x, double y) {
	}

	/** Forgets which anchors still stand where they were set. */
	public void refresh() {
		anchorFlags.clear();
	}

	/** Forgets the anchors. */
	public void resetBounds() {
		refresh();
		anchorX.clear();
		anchorY.clear();
	}
}

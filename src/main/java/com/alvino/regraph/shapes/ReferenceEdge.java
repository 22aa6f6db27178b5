/*
 * Models a JGraph edge for a ReferenceLink that keeps its own list of route points and copies it
 * into the POINTS attribute after every change. The constructor sets the fixed look, a line color
 * and a filled classic arrow, and makes the edge neither editable nor disconnectable; a subclass
 * constructor can overwrite the arrow afterwards. Layout code adds points with appendPoint or
 * prependPoint and drops them with clearPoints, resetPoints or restore, which all end in the same
 * clear.
 */
package com.alvino.regraph.shapes;

import com.alvino.ifxstudio.api.reference.ReferenceLink;
import com.alvino.regraph.util.PrintSettings;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jgraph.JGraph;
import org.jgraph.graph.AttributeMap;
import org.jgraph.graph.DefaultEdge;
import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.DefaultPort;
import org.jgraph.graph.GraphConstants;

/**
 * An edge of the diagram for a reference link, with the route points the layout gives it.
 */
public class ReferenceEdge extends DefaultEdge {

	private final ReferenceLink link;
	// the points between the two ends, as the layout and the router set them
	private final List routePoints = new ArrayList();
	/**
	 * Transient, so Java serialization leaves the graph out; it is null until setGraph.
	 */
	private transient JGraph graph;

	public ReferenceEdge(ReferenceLink link, Object extents, boolean sync) {
		this.link = link;
		AttributeMap attributes = getAttributes();
		GraphConstants.setLineColor(attributes, PrintSettings.lineColor);
		GraphConstants.setLineEnd(attributes, GraphConstants.ARROW_CLASSIC);
		GraphConstants.setEndFill(attributes, true);
		GraphConstants.setEditable(attributes, false);
		GraphConstants.setDisconnectable(attributes, false);
		GraphConstants.setLabelAlongEdge(attributes, false);
		// Writes the first POINTS value, the two ends with no route between them, so the attribute
		// is set from the start.
		storePoints();
	}

	public ReferenceLink getReferenceLink() {
		return link;
	}

	public EdgeMapping getEdgeView() {
		return new EdgeMapping(this);
	}

	/** The vertex at the source end. */
	public DefaultGraphCell getSourceCell() {
		// The edge's end is a port, and its parent is the vertex; the result is null while the
		// edge has no source.
		return getSource() == null ? null : (DefaultGraphCell) ((DefaultPort) getSource()).getParent();
	}

	/** The vertex at the target end. */
	public DefaultGraphCell getTargetCell() {
		return getTarget() == null ? null : (DefaultGraphCell) ((DefaultPort) getTarget()).getParent();
	}

	public JGraph getGraph() {
		return graph;
	}

	public void setGraph(JGraph graph) {
		this.graph = graph;
	}

	public List getRoutePoints() {
		// Returns the live list: points added to it directly reach POINTS only at the next append,
		// prepend or clear.
		return routePoints;
	}

	public void clearPoints() {
		routePoints.clear();
		storePoints();
	}

	public void appendPoint(Point2D point) {
		routePoints.add(point);
		storePoints();
	}

	public void prependPoint(Point2D point) {
		routePoints.add(0, point);
		storePoints();
	}

	/** The POINTS attribute: the two ends around the route points. */
	private void storePoints() {
		List points = new ArrayList();
		// A fresh point stands for each end, and the route points sit between them in their order.
		points.add(new Point2D.Double());
		points.addAll(routePoints);
		points.add(new Point2D.Double());
		GraphConstants.setPoints(getAttributes(), points);
	}

	/** Drops the route, back to a straight edge. */
	public void resetPoints() {
		clearPoints();
	}

	/** Undoes what the layout set: the route points. */
	public void restore() {
		resetPoints();
	}

	/** Takes the layout's points and routing out of an edge's attributes. */
	public static void resetAttributes(Map attributes) {
		// Static, and works on the given map, not on this edge's own attributes.
		attributes.remove(GraphConstants.POINTS);
		attributes.remove(GraphConstants.ROUTING);
	}
}

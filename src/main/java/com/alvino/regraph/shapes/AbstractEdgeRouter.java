/*
 * Adapts JGraph's route(cache, edge) to an in-place route(edge, points). The cache-taking form
 * copies the edge's points, keeps the cache in a field and then calls the two-argument form. By
 * default, the two-argument form fills the list from the superclass routing.
 */
package com.alvino.regraph.shapes;

import java.util.ArrayList;
import java.util.List;

import org.jgraph.graph.DefaultEdge;
import org.jgraph.graph.Edge;
import org.jgraph.graph.EdgeView;
import org.jgraph.graph.GraphLayoutCache;

/**
 * An edge routing with the older form route(EdgeView, List), which changes the edge's points in place;
 * by default the points of JGraph's default routing.
 */
public abstract class AbstractEdgeRouter extends DefaultEdge.DefaultRouting {

	private transient GraphLayoutCache cache;

	public static Edge.Routing getRouter() {
		return EdgeRouter.getInstance();
	}

	public List route(GraphLayoutCache cache, EdgeView edge) {
		List points = new ArrayList(edge.getPoints());
		this.cache = cache;
		route(edge, points);
		return points;
	}

	public void route(EdgeView edge, List points) {
		List routed = super.route(cache, edge);
		// When the superclass returns null, the copied points are left as they were.
		if (routed != null) {
			points.clear();
			points.addAll(routed);
		}
	}
}

/*
 * Positions the bend points of automatically routed edges so that their ends sit on per-edge
 * anchors kept by the attached shapes. route skips disabled or manually routed edges and hands
 * edges with two or fewer points to the parent router. Otherwise it merges the edge's stored route
 * points with the current view points and passes the first and last pairs to adjustEndpoints,
 * which may move the anchor, the endpoint and its neighbour. The result is written back into both
 * the view's point list and the edge's stored list, keeping the two in step.
 */
package com.alvino.regraph.shapes;

import java.awt.geom.Point2D;
import java.io.PrintStream;
import java.util.List;

import org.jgraph.graph.CellView;
import org.jgraph.graph.Edge.Routing;
import org.jgraph.graph.EdgeView;
import org.jgraph.graph.GraphConstants;
import org.jgraph.graph.PortView;

/**
 * Routes an EDGE between shapes.
 */
public class EdgeRouter extends AbstractEdgeRouter {
	
	/**
	 * Flag indicating whether edges are routed by this router.
	 */
	public static boolean enabled = true;
	
	public static final int DEFAULT_STUB = 6;
	
	/*
	 * Shared instance.
	 */
	private static EdgeRouter instance = null;
	
	public static PrintStream out = System.out;
	
	public int stubLength = 20;
	
	/**
	 * Creates the shared router on the first call and returns that same instance afterwards.
	 */
	public static Routing getInstance() {
		if (instance == null) {
			instance = new EdgeRouter();
		}
		return instance;
	}
	
	/*
	  (non-Javadoc)
	 * @see org.jgraph.graph.Edge.Routing#route(org.jgraph.graph.EdgeView, java.util.List)
	 */
	public void route(EdgeView view, List points) {
		// Any exception during routing, including a failed cast of a source or target cell to
		// CollapsibleShape, is printed, and the points stay as far as they got.
		try {
			if (!enabled) {
				return;
			}
			
			boolean isAddedToTarget = true;
			boolean isAddedToSource = true;
			
			if (view instanceof EdgeMapping) {
				EdgeMapping edgeView;
				edgeView = (EdgeMapping) view;
				if (!edgeView.isManualRouting()) {
					
					Object cell = edgeView.getCell();
					// Edges without their own routing are left alone.
					if (!(cell instanceof ReferenceEdge) || GraphConstants.getRouting(((ReferenceEdge) cell).getAttributes()) != null) {
						// With only source and target entries there are no bend points to merge,
						// so the parent's routing is used.
						if (points.size() <= 2) {
							
							super.route(view, points);
							return;
						}
						
						CellView target = view.getTarget();
						CellView source = view.getSource();
						if (target != null && source != null) {
							isAddedToTarget = isInside(target, view);
							isAddedToSource = isInside(source, view);
						}
						
						cell = view.getCell();
						
						if (cell instanceof ReferenceEdge) {
							
							// get the points of the connection.
							List p = ((ReferenceEdge) cell).getRoutePoints();
							
							if (source != null) {
								if (target != null) {
									if (p.size() > 0) {
										
										// The view list starts with the source entry, so stored
										// point i lines up with view entry i + 1.
										Object[] pointsArray = points.toArray();
										Object[] newPointsArray = new Object[p.size()];
										Point2D[] newPoints = new Point2D[p.size()];
										for (int i = 0; i < newPoints.length; i++) {
											
											// a stored point with no view point of its own is kept
											if (i + 1 >= pointsArray.length || pointsArray[i + 1] instanceof PortView) {
												newPointsArray[i] = p.get(i);
											} else {
												
												Point2D point = (Point2D) pointsArray[i + 1];
												// A view point at exactly (0, 0) counts as unset, so
												// the stored point is kept instead.
												if (point.getX() != 0 || point.getY() != 0) {
													newPointsArray[i] = point;
												} else {
													newPointsArray[i] = p.get(i);
												}
											}
										}
										Point2D point1 = (Point2D) newPointsArray[0];
										// With a single stored point both indexes are 0, so the
										// endpoint and its neighbour are the same object.
										Point2D point2 = (Point2D) newPointsArray[Math.min(1, newPointsArray.length - 1)];
										adjustEndpoints((CollapsibleShape) source.getCell(), source.getParentView(), point1, point2, view, isAddedToSource);
										
										Point2D point3 = (Point2D) newPointsArray[newPointsArray.length - 1];
										Point2D point4 = (Point2D) newPointsArray[Math.max(newPointsArray.length - 2, 0)];
										adjustEndpoints((CollapsibleShape) target.getCell(), target.getParentView(), point3, point4, view, isAddedToTarget);
										
										for (int i = 0; i < newPoints.length; i++) {
											newPoints[i] = (Point2D) newPointsArray[i];
										}
										
										// The stored list is rebuilt from the merged points so the
										// next routing pass starts from them.
										p.clear();
										
										for (int i = 0; i < newPoints.length; i++) {
											int pointsSize = points.size();
											// While an entry (the target) remains beyond index i +
											// 1, the point replaces entry i + 1; otherwise it is
											// inserted before the target. Example: with three
											// entries and two new points, index 1 is set, then the
											// second point is inserted at index 2, moving the
											// target to index 3.
											if (pointsSize > i + 2) {
												points.set(i + 1, newPoints[i]);
											} else {
												points.add(i + 1, newPoints[i]);
											}
											p.add(newPoints[i]);
										}
									}
								}
							}
						}
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Asks the port of the given view about the view's center point for the given edge.
	 */
	private boolean isInside(CellView cellView, EdgeView eView) {
		CollapsibleShape cShape = (CollapsibleShape) cellView.getCell();
		double x = cellView.getBounds().getCenterX();
		double y = cellView.getBounds().getCenterY();
		
		return cShape.containsPoint(x, y, eView.getCell());
	}
	
	/**
	 * Moves point1 onto the shape's anchor for this edge and lines point2 up with it; an anchor
	 * coordinate of 0 leaves that axis untouched.
	 */
	private void adjustEndpoints(CollapsibleShape cShape, CellView cView, Point2D point1, Point2D point2, EdgeView edgeView, boolean force) {
		try {
			Object cell = edgeView.getCell();
			double x = cShape.getAnchorX(cell);
			double y = cShape.getAnchorY(cell);
			
			// Clamp the stored anchor to the bounds of the view.
			if (!cShape.isAnchorLocked()) {
				
				// Unless the anchor is locked, it follows point1 but is clamped to the view's
				// bounds: with bounds from x 10 to 50, a point at x 70 gives an anchor of 50, and
				// one at 30 gives 30.
				if (x != 0) {
					if (cView.getBounds().getMaxX() < point1.getX()) {
						x = cView.getBounds().getMaxX();
					} else if (cView.getBounds().getMinX() > point1.getX()) {
						x = cView.getBounds().getMinX();
					} else {
						x = point1.getX();
					}
					cShape.setAnchorX(edgeView.getCell(), x);
				}
				if (y != 0) {
					if (cView.getBounds().getMaxY() < point1.getY()) {
						y = cView.getBounds().getMaxY();
					} else if (cView.getBounds().getMinY() > point1.getY()) {
						y = cView.getBounds().getMinY();
					} else {
						y = point1.getY();
					}
					cShape.setAnchorY(edgeView.getCell(), y);
				}
			}
			
			if (y != 0) {
				if (point1.getY() != y) {
					point1.setLocation(point1.getX(), y);
					
					// The edge's anchor flag is set to false whenever the endpoint has to be
					// moved.
					cShape.getAnchorFlags().put(edgeView.getCell(), Boolean.FALSE);
				}
			}
			if (x != 0) {
				if (point1.getX() != x) {
					point1.setLocation(x, point1.getY());
					
					cShape.getAnchorFlags().put(edgeView.getCell(), Boolean.FALSE);
				}
			}
			
			// Line up the neighbouring point with the endpoint.
			if (y == point1.getY()) {
				// If the endpoint's y matches the anchor, point2 takes the endpoint's x, making a
				// vertical segment; otherwise, when x matches, point2 takes the endpoint's y,
				// making a horizontal one.
				if (point1.getX() != point2.getX()) {
					point2.setLocation(point1.getX(), point2.getY());
					return;
				}
			}
			
			if (x != point1.getX()) {
				return;
			}
			
			if (point1.getY() != point2.getY()) {
				point2.setLocation(point2.getX(), point1.getY());
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
}

/*
 * Draws and hit-tests ReferenceEdge cells. An edge whose routing is an EdgeRouter and which has
 * more than two points is drawn by one static EdgeShapeRenderer, created by the first instance and
 * shared by all others. For such edges getShape has that renderer rebuild the path and keeps it in
 * sharedPath. Hit testing joins padded rectangles, one per segment, whose padding is the page
 * count. Source and target views fall back to the layout cache when the superclass has none.
 */
package com.alvino.regraph.shapes;

import com.alvino.regraph.DiagramController;
import com.alvino.regraph.util.PrintSettings;

import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Iterator;
import java.util.List;

import org.jgraph.JGraph;
import org.jgraph.graph.CellHandle;
import org.jgraph.graph.CellView;
import org.jgraph.graph.CellViewRenderer;
import org.jgraph.graph.EdgeView;
import org.jgraph.graph.GraphConstants;
import org.jgraph.graph.GraphContext;
import org.jgraph.graph.PortView;

/**
 * Edge view for ReferenceEdge cells. It uses the shared EdgeShapeRenderer for router-routed edges with
 * more than two points.
 */
public class EdgeMapping extends EdgeView
{
    /**
     * Shared by every EdgeMapping; it stays null until the first constructor runs, and later
     * constructors reuse it.
     */
    public static EdgeShapeRenderer renderer = null;
    /**
     * Only stored and read through the two accessors below; nothing else in this class looks at
     * it.
     */
    private boolean manualRouting;

    public EdgeMapping(ReferenceEdge edge)
    {
        super(edge);

        EdgeShapeRenderer sharedRenderer = renderer;

        // Leaving early keeps one renderer for all views rather than replacing it each time an
        // edge view is built.
        if (sharedRenderer != null)
        {
            return;
        }

        sharedRenderer = new EdgeShapeRenderer();
        renderer = sharedRenderer;
    }

    public CellViewRenderer getRenderer()
    {
        // Edges that are not routed orthogonally keep the default renderer that EdgeView supplies.
        if (isRoutedOrthogonally())
        {
            return renderer;
        }

        return super.getRenderer();
    }

    public CellHandle getHandle(GraphContext context)
    {
        return new EdgeEndpointHandle(this, this, context);
    }

    private boolean isRoutedOrthogonally()
    {
        // Both tests must pass: a two-point edge is a single segment, so it is drawn by the
        // default renderer even when an EdgeRouter is set.
        return GraphConstants.getRouting(((ReferenceEdge)getCell()).getAttributes()) instanceof EdgeRouter && getPoints().size() > 2;
    }

    public Shape getShape()
    {
        if (isRoutedOrthogonally())
        {
            // The cast holds because the same test just passed, so getRenderer returned the shared
            // renderer; createShape returns null when it fails or when there are fewer than two
            // points, so sharedPath can end up null.
            sharedPath = (GeneralPath)((EdgeShapeRenderer)getRenderer()).createShape();
            return sharedPath;
        }

        return super.getShape();
    }

    public boolean intersects(JGraph graph, Rectangle2D rect)
    {
        // A leaf or opaque edge is tested against its own padded hit area; otherwise it counts as
        // hit when any child view is hit.
        if ((isLeaf()) || (GraphConstants.isOpaque(getAllAttributes())))
        {
            Shape hitArea = createHitArea();
            return ((hitArea != null) && (hitArea.intersects(rect)));
        }

        Iterator children = this.childViews.iterator();

        while (children.hasNext())
        {
            CellView child = (CellView)children.next();

            if (child.intersects(graph, rect))
            {
                return true;
            }
        }

        return false;
    }

    // Builds the hit area from a rectangle around each segment of the edge
    public Shape createHitArea()
    {
        List points = getPoints();
        // The page count is used as the half-width of each segment's hit band; with 2 pages, a
        // vertical segment from (10,20) to (10,50) gives a rectangle at x 8, y 18, width 4 and
        // height 34.
        int numPages = PrintSettings.getSettings(((ReferenceEdge)getCell()).getGraph()).getPageCount();

        if (points == null)
        {
            return null;
        }

        Object[] pointArray = points.toArray();
        int[] xPoints = new int[2 * pointArray.length + 1];
        int[] yPoints = new int[2 * pointArray.length + 1];
        GeneralPath path = null;

        // Each pass covers the pair i, i+1; with fewer than two points the loop does not run and
        // null is returned.
        for (int i = 0; i < pointArray.length - 1; i++)
        {
            Rectangle2D.Double segmentArea;

            Point2D start = getAttributes().createPoint(getPoint(i));
            Point2D end = getAttributes().createPoint(getPoint(i + 1));

            if (start.getX() == end.getX())
            {
                segmentArea = new Rectangle2D.Double(StrictMath.min(start.getX(), end.getX()) - numPages, StrictMath.min(start.getY(), end.getY()) - numPages, 2.0D * numPages, StrictMath.abs(start.getY() - end.getY()) + 2 * numPages);
            }
            else if (start.getY() == end.getY())
            {
                segmentArea = new Rectangle2D.Double(StrictMath.min(start.getX(), end.getX()) - numPages, StrictMath.min(start.getY(), end.getY()) - numPages, StrictMath.abs(start.getX() - end.getX()) + 2 * numPages, 2 * numPages);
            }
            else
            {
                // For a diagonal segment, the band runs along the longer axis through start, so
                // when point i is a port the ends are swapped to put the band on the far end; for
                // (0,0) to (30,10) with 1 page and no swap, dx 30 beats dy 10, giving
                // (-1,-1,32,2).
                if ((pointArray[i] instanceof PortView))
                {
                    Point2D swap = end;
                    end = start;
                    start = swap;
                }

                double dx = StrictMath.abs(start.getX() - end.getX());
                double dy = StrictMath.abs(start.getY() - end.getY());

                if (dx > dy)
                {
                    segmentArea = new Rectangle2D.Double(StrictMath.min(start.getX(), end.getX()) - numPages, start.getY() - numPages, StrictMath.abs(start.getX() - end.getX()) + 2 * numPages, 2 * numPages);
                }
                else
                {
                    segmentArea = new Rectangle2D.Double(start.getX() - numPages, StrictMath.min(start.getY(), end.getY()) - numPages, 2 * numPages, StrictMath.abs(start.getY() - end.getY()) + 2 * numPages);
                }
            }

            if (path == null)
            {
                path = new GeneralPath(segmentArea);
            }
            else
            {
                // Passing false keeps each rectangle a separate closed subpath instead of joining
                // it to the previous one.
                path.append(segmentArea, false);
            }
        }

        return path;
    }

    private void alignEndpoint(int index, Point2D point)
    {
        // On an orthogonally routed edge, the first point is moved onto the source's anchor; a
        // zero anchor leaves that axis unchanged, and both axes may be moved.
        if ((index == 0) && (isRoutedOrthogonally()))
        {
            CollapsibleShape sourceShape = (CollapsibleShape)getSource().getCell();

            if (sourceShape != null)
            {
                double anchorX = sourceShape.getAnchorX(getCell());
                double anchorY = sourceShape.getAnchorY(getCell());

                if (anchorX != 0.0D)
                {
                    point.setLocation(anchorX, point.getY());
                }

                if (anchorY != 0.0D)
                {
                    point.setLocation(point.getX(), anchorY);
                }
            }
        }

        // The same anchoring is applied to the last point, using the target's anchors.
        if ((index != getPointCount() - 1) || (!isRoutedOrthogonally()))
        {
            return;
        }

        CollapsibleShape targetShape = (CollapsibleShape)getTarget().getCell();

        if (targetShape == null)
        {
            return;
        }

        double targetAnchorX = targetShape.getAnchorX(getCell());
        double targetAnchorY = targetShape.getAnchorY(getCell());

        if (targetAnchorX != 0.0D)
        {
            point.setLocation(targetAnchorX, point.getY());
        }

        if (targetAnchorY == 0.0D)
        {
            return;
        }

        point.setLocation(point.getX(), targetAnchorY);
    }

    public void collapseToEndpoints()
    {
        // Two or fewer points leave nothing between the ends to drop.
        if (getPointCount() <= 2)
        {
            return;
        }

        // The ends are read before clear empties the point list.
        Point2D first = getPoint(0);
        Point2D last = getPoint(getPointCount() - 1);
        List points = getPoints();
        points.clear();
        points.add(first);
        points.add(last);
    }

    public void setManualRouting(boolean value)
    {
        manualRouting = value;
    }

    public boolean isManualRouting()
    {
        return manualRouting;
    }

    public CellView getTarget()
    {
        // When the superclass has no target view, it is looked up in the layout cache with
        // creation off, so the result may still be null.
        CellView view = super.getTarget();

        if (view == null)
        {
            ReferenceEdge edge = (ReferenceEdge)getCell();
            view = ((DiagramController)edge.getGraph()).getGraphLayoutCache().getMapping(edge.getTarget(), false);
        }

        return view;
    }

    public CellView getSource()
    {
        // Same fallback as getTarget, using the edge's source cell.
        CellView view = super.getSource();

        if (view == null)
        {
            ReferenceEdge edge = (ReferenceEdge)getCell();
            view = ((DiagramController)edge.getGraph()).getGraphLayoutCache().getMapping(edge.getSource(), false);
        }

        return view;
    }
}

package com.alvino.regraph.shapes;

import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;

import org.jgraph.graph.CellView;
import org.jgraph.graph.EdgeRenderer;
import org.jgraph.graph.EdgeView;
import org.jgraph.graph.GraphConstants;
import org.jgraph.graph.PortView;
import org.jgraph.util.Bezier;
import org.jgraph.util.Spline2D;

/**
 * Draws an edge as a path through its waypoints. The end points are moved onto shape anchors, and
 * terminal waypoints that lie inside the end shapes are pulled onto the shape borders.
 */
public class EdgeShapeRenderer extends EdgeRenderer
{
    /*
    * Creates the shape that will be displayed on screen
    */
    public Shape createShape()
    {
        // Any exception returns null, for instance an end port cell that is not a
        // CollapsibleShape.
        try
        {
            // Stores the number of points in this edge
            int n = view.getPointCount();

            // The later reads of p[2] and p[n - 3] make three points the real minimum. With two
            // points those indexes fail and the catch returns null.
            if (n > 1)
            {
                EdgeView edge = view;

                // These are the actual points that comprise the front end
                // GUI line
                Point2D[] p = new Point2D[n];

                // For each waypoint on the edge
                for (int i = 0; i < n; i++)
                {
                    // Find the position of the waypoint
                    Point2D point = edge.getPoint(i);

                    // Store the position in our array
                    p[i] = edge.getAttributes().createPoint(point);
                }

                // If the edge this class is rending the shape for
                // is a different edge than what was passed in
                if (view != edge)
                {
                    // Sets the edge for this renderer to that passed in
                    view = edge;

                    installAttributes(view);
                }

                // Find the shape that represents this edge
                GeneralPath path = view.sharedPath;

                // If it is null it needs to be created
                if (path == null)
                {
                    // Later steps use view.sharedPath, not the local path, which stays null in
                    // this branch.
                    view.sharedPath = new GeneralPath(GeneralPath.WIND_NON_ZERO);
                }

                // Or the existing shape can just be resued
                else
                {
                    // Clears the previous geometry so the same path object is rebuilt rather than
                    // replaced.
                    path.reset();
                }

                // Set defaults of all the shapes that comprise this edge
                view.lineShape = view.beginShape = view.endShape = null;

                // Store the first point in the line
                Point2D p0 = p[0];

                // Store the last element in the array representing the
                // waypoints
                Point2D pe = p[(n - 1)];

                // Store the second waypoint
                Point2D p1 = p[1];

                // Store the second last waypoint
                Point2D pn = p[(n - 2)];

                // Finds the shape the line will start from
                CollapsibleShape sourceShape = getSourcePortCell();

                // Finds the shape the line will end at
                CollapsibleShape targetShape = getTargetPortCell();

                // If the source port is not null
                if (sourceShape != null)
                {
                    // If this points should be moved so it is on the
                    // horizontal middle of the shape
                    if (sourceShape.getAnchorX(view.getCell()) != 0)
                    {
                        // Move the point so its X value is in the middle
                        p0.setLocation(sourceShape.getAnchorX(view.getCell()), p0.getY());
                    }

                    // Otherwise, if this points should be moved so it is on
                    // the vertical middle of the shape
                    else if (sourceShape.getAnchorY(view.getCell()) != 0)
                    {
                        // Move the point so its Y value is in the middle
                        p0.setLocation(p0.getX(), sourceShape.getAnchorY(view.getCell()));
                    }
                }

                // If the target port is not null
                if (targetShape != null)
                {
                    // If this point should be moved so it is on the horizontal
                    // middle of the shape
                    if (targetShape.getAnchorX(view.getCell()) != 0)
                    {
                        // Move the point so its X value is in the middle
                        pe.setLocation(targetShape.getAnchorX(view.getCell()), pe.getY());
                    }

                    // Otherwise, if this point should be moved so it is on
                    // the vertical middle of the shape
                    else if (targetShape.getAnchorY(view.getCell()) != 0)
                    {
                        // Move the point so its Y value is in the middle
                        pe.setLocation(pe.getX(), targetShape.getAnchorY(view.getCell()));
                    }
                }

                // Stores the point the line starts at
                Point2D first = p0;

                // Stores the point the line ends at
                Point2D last = pe;

                // Stores the point the start decoration points away from
                Point2D next = p1;

                // Stores the point the end decoration points away from
                Point2D nextToEnd = pn;

                // If the second last waypoint is within the target shapes
                // boundaries, the line ends there and the third last
                // waypoint orients the end decoration
                if (adjustForBounds(next, nextToEnd, p[n - 3], view.getTarget().getParentView(), view.getSource().getParentView()))
                {
                    // p0, pe, next and nextToEnd are entries of p, not copies. The anchor moves
                    // above and the moves made by adjustForBounds change the points drawn from p
                    // below. Here the line stops at the second-last waypoint, and p[n - 3] orients
                    // the end decoration.
                    last = nextToEnd;
                    nextToEnd = p[n - 3];
                }

                // If the second waypoint is within the source shapes
                // boundaries, the line starts there and the third
                // waypoint orients the start decoration
                if (adjustForBounds(nextToEnd, next, p[2], view.getSource().getParentView(), view.getTarget().getParentView()))
                {
                    // This check runs after the end check. With three points p[1] is both next and
                    // nextToEnd, so both checks can move it.
                    first = next;
                    next = p[2];
                }

                // If the edge is meant toi be rendered using a bezier curve
                // and there are more than two points
                if (lineStyle == GraphConstants.STYLE_BEZIER && n > 2)
                {
                    // The bezier object that will generate the path for the
                    // edge
                    bezier = new Bezier(p);

                    // The end decoration is oriented from the last Bezier control point, which
                    // lies on the tangent of the closing quad curve.
                    nextToEnd = bezier.getPoint(bezier.getPointCount() - 1);
                }

                // If the edge is meant to be drawn using a spline and there
                // are more than two points
                else if (lineStyle == GraphConstants.STYLE_SPLINE && n > 2)
                {
                    // Generate the spline
                    spline = new Spline2D(p);

                    // 0.9875 is the last sample before 1 in the 0.0125 loop below.
                    double[] pnew = spline.getPoint(0.9875);
                    // Stretches the short step from pnew to last by 128 so the decoration gets a
                    // clear direction. For example, last (100, 50) and pnew (99.5, 50) give (36,
                    // 50). This moves a point object held in p.
                    nextToEnd.setLocation(last.getX() - (last.getX() - pnew[0]) * 128.0, last.getY() - (last.getY() - pnew[1]) * 128.0);
                }

                // If the line starts with a decoration
                if (beginDeco != GraphConstants.ARROW_NONE)
                {
                    // The start decoration sits at first and points away from next.
                    view.beginShape = createLineEnd(beginSize, beginDeco, next, first);
                }

                // If the line ends with a decoration such as an arrow
                if (endDeco != GraphConstants.ARROW_NONE)
                {
                    view.endShape = createLineEnd(endSize, endDeco, nextToEnd, last);
                }

                // Start the path at the first point
                view.sharedPath.moveTo((float)first.getX(), (float)first.getY());

                // If the line should be drawn using a bezier curve and there
                // are more than two points
                if (lineStyle == GraphConstants.STYLE_BEZIER && n > 2)
                {
                    // Stores the Bezier points for this bezier curve
                    Point2D[] b = bezier.getPoints();

                    // Creates a quad curve from the first point to the
                    // second point
                    view.sharedPath.quadTo((float)b[0].getX(), (float)b[0].getY(), (float)next.getX(), (float)next.getY());

                    // For every point on the bezier curve, draw a cubic
                    // curve from the previous points position to the
                    // current points position
                    for (int i = 2; i < n - 1; i++)
                    {
                        // Segment i ends at p[i] with control points b[2i - 3] and b[2i - 2]. For
                        // example, i = 2 uses b[1] and b[2], and i = 3 uses b[3] and b[4]. b[0]
                        // belongs to the opening quad.
                        Point2D b1 = b[(2 * i - 3)], b2 = b[(2 * i - 2)], p2 = p[i];
                        view.sharedPath.curveTo((float)b1.getX(), (float)b1.getY(), (float)b2.getX(), (float)b2.getY(), (float)p2.getX(), (float)p2.getY());
                    }

                    // Draws a final quad curve through the last control point
                    // to the last point in the original array
                    view.sharedPath.quadTo((float)b[(b.length - 1)].getX(), (float)b[(b.length - 1)].getY(), (float)p[(n - 1)].getX(), (float)p[(n - 1)].getY());
                }

                // If the line should be drawn using a spline and there are
                // more than two points
                else if (lineStyle == GraphConstants.STYLE_SPLINE && n > 2)
                {
                    // Steps of 0.0125 give 80 intervals. The first lineTo joins first to the
                    // spline's start.
                    for (double t = 0; t <= 1; t += 0.0125)
                    {
                        double[] f = spline.getPoint(t);
                        view.sharedPath.lineTo((float)f[0], (float)f[1]);
                    }
                }

                // For every point in the line, draw a normal line (segment)
                else
                {
                    // For each point in the line
                    for (int i = 1; i < n - 1; i++)
                    {
                        // Draws a segment to the current point
                        view.sharedPath.lineTo((float)p[i].getX(), (float)p[i].getY());
                    }

                    // Draws a segment to the last point
                    view.sharedPath.lineTo((float)last.getX(), (float)last.getY());
                }

                // Moving to last makes the connecting segments added by the connected appends
                // below start from last.
                view.sharedPath.moveTo((float)last.getX(), (float)last.getY());
                // The clone is taken before the decorations are appended. lineShape holds only the
                // line, while sharedPath also holds the decorations.
                view.lineShape = (GeneralPath)view.sharedPath.clone();

                // Appends the decorations to the sharedPath variable
                if (view.endShape != null)
                {
                    view.sharedPath.append(view.endShape, true);
                }

                if (view.beginShape != null)
                {
                    view.sharedPath.append(view.beginShape, true);
                }

                // This is the view's shared path, rebuilt in place on the next call.
                return view.sharedPath;
            }
            else
            {
                // With fewer than two points no shape is drawn.
                return null;
            }
        }
        catch (Exception e)
        {
            return null;
        }
    }

    /**
     * The first point entry must be a PortView whose cell is a CollapsibleShape, otherwise the
     * cast throws. A null cell gives null, which skips the anchor step.
     */
    private CollapsibleShape getSourcePortCell()
    {
        return (CollapsibleShape)((PortView)view.getPoints().get(0)).getCell();
    }

    /**
     * The same rule applies to the last point entry.
     */
    private CollapsibleShape getTargetPortCell()
    {
        return (CollapsibleShape)((PortView)view.getPoints().get(view.getPoints().size() - 1)).getCell();
    }

    /**
     * Returns true exactly when eLast lies inside sourceShape's bounds. If last is inside too,
     * alignTerminalPoints places both on the border. Otherwise only eLast is pushed to the border
     * facing last.
     */
    private boolean adjustForBounds(Point2D beforeLast, Point2D eLast, Point2D last, CellView sourceShape, CellView targetShape)
    {
        if (sourceShape.getBounds().contains(eLast))
        {
            if (sourceShape.getBounds().contains(last))
            {
                alignTerminalPoints(eLast, last, beforeLast, sourceShape, targetShape);
                return true;
            }
        }

        // With eLast inside, this is reached only when last is outside.
        if (sourceShape.getBounds().contains(eLast))
        {
            alignToBounds(last, eLast, sourceShape);
            return true;
        }

        return false;
    }

    /**
     * Moves pointWithinShape to the border of parentShape facing childShape, keeping parentPoint's
     * other coordinate. Every path ends with pointOutsideShape at that same location, so the
     * segment between them has zero length.
     */
    private void alignTerminalPoints(Point2D pointWithinShape, Point2D parentPoint, Point2D pointOutsideShape, CellView parentShape, CellView childShape)
    {
        if (pointOutsideShape.getY() == pointWithinShape.getY())
        {
            if (childShape.getBounds().getCenterY() < parentShape.getBounds().getCenterY())
            {
                pointWithinShape.setLocation(parentPoint.getX(), parentShape.getBounds().getMinY());
                pointOutsideShape.setLocation(pointWithinShape);
                return;
            }
            else if (childShape.getBounds().getCenterY() > parentShape.getBounds().getCenterY())
            {
                // MaxY - 1 keeps the point inside, because Rectangle2D.contains excludes the far
                // edge.
                pointWithinShape.setLocation(parentPoint.getX(), parentShape.getBounds().getMaxY() - 1);
                pointOutsideShape.setLocation(pointWithinShape);
                return;
            }

            // When the centres are equal nothing moves; only the copy happens.
            pointOutsideShape.setLocation(pointWithinShape);
            return;
        }

        if (pointOutsideShape.getX() == pointWithinShape.getX())
        {
            if (childShape.getBounds().getCenterX() < parentShape.getBounds().getCenterX())
            {
                pointWithinShape.setLocation(parentShape.getBounds().getMinX(), parentPoint.getY());
                pointOutsideShape.setLocation(pointWithinShape);
                return;
            }
            // There is no return here, so the copy at the end still applies.
            if (childShape.getBounds().getCenterX() > parentShape.getBounds().getCenterX())
            {
                pointWithinShape.setLocation(parentShape.getBounds().getMaxX() - 1, parentPoint.getY());
            }
        }

        pointOutsideShape.setLocation(pointWithinShape);
    }

    /**
     * Only axis-aligned segments are adjusted. A diagonal from point to finalPoint leaves
     * finalPoint unchanged.
     */
    private void alignToBounds(Point2D point, Point2D finalPoint, CellView targetShape)
    {
        if (point.getY() == finalPoint.getY())
        {
            if (point.getX() < finalPoint.getX())
            {
                finalPoint.setLocation(targetShape.getBounds().getMinX(), finalPoint.getY());
            }
            else
            {
                finalPoint.setLocation(targetShape.getBounds().getMaxX() - 1, finalPoint.getY());
            }
        }

        // After a horizontal snap X normally differs, so the method ends. The vertical snap runs
        // only when both X values are equal.
        if (point.getX() != finalPoint.getX())
            return;

        if (point.getY() < finalPoint.getY())
        {
            finalPoint.setLocation(finalPoint.getX(), targetShape.getBounds().getMinY());
            return;
        }

        finalPoint.setLocation(finalPoint.getX(), targetShape.getBounds().getMaxY() - 1);
    }

    /**
     * Always returns null, for every edge.
     */
    public Point2D getLabelPosition(EdgeView edgeView)
    {
        return null;
    }
}

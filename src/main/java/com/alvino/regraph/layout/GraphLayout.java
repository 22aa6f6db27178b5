/*
 * Places the cells of a JGraph in groups of connected cells. layout records the graph and builds
 * groups by walking edges out from each cell not yet placed. With computing false it stacks the
 * groups left to right; with computing true it arranges them largest first in rows. Each method
 * except getGraph copies the static OutgoingEdgeComparator.strict flag on entry; while that flag
 * is set, group building is skipped and every loop runs at most once.
 */
package com.alvino.regraph.layout;

import com.alvino.ifxstudio.api.reference.ReferenceLink;
import com.alvino.regraph.layout.model.LayeredLayout;
import com.alvino.regraph.layout.model.LayoutEdge;
import com.alvino.regraph.layout.model.LayoutNode;
import com.alvino.regraph.shapes.CollapsibleShape;
import com.alvino.regraph.shapes.ReferenceEdge;
import com.alvino.regraph.shapes.EdgeMapping;
import com.alvino.regraph.shapes.EdgeRouter;
import com.alvino.regraph.util.ObjectMap;

import java.awt.geom.Point2D;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jgraph.JGraph;
import org.jgraph.graph.CellView;
import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.DefaultGraphModel;
import org.jgraph.graph.GraphCell;
import org.jgraph.graph.GraphConstants;
import org.jgraph.graph.GraphModel;

/**
 * layout disposition in the graph
 */
public class GraphLayout
{
    /**
     * list of groups
     */
    private List groups = new LinkedList();

    /**
     * cells (nodes) that have been placed in some
     * group
     */
    private List placedCells = new LinkedList();

    /**
     * the graph object
     */
    private JGraph graph;

    /**
     * build the groups to arrange
     */
    private void buildGroups (CellView[] views)
    {
        boolean guard = OutgoingEdgeComparator.strict;
        groups.clear();
        placedCells.clear();
        Object[] cells = graph.getGraphLayoutCache().getCells (views);
        // Sorting only sets the order in which cells start new groups; if the comparator throws,
        // the error is printed and the unsorted order is kept.
        try{Arrays.sort (cells, new OutgoingEdgeComparator (graph));}catch (Exception e){e.printStackTrace();}

        for (int i=0; ! guard && i<cells.length; i++)
        {
            LayeredLayout l;

            // A cell reached from an earlier starting cell is already in placedCells, so it does
            // not start a group of its own.
            if (! placedCells.contains (cells[i]))
            {
                l = new LayeredLayout();
                visitCell ((GraphCell) cells[i], l);
                placedCells.addAll (l.nodesByCell.keySet());
                groups.add (l);
            }
        }
    }

    /**
     * collect the cells and edges connected to the given cell
     */
    private void visitCell (GraphCell cell, LayeredLayout l)
    {
        boolean guard = OutgoingEdgeComparator.strict;

        // The node is registered before any edge is followed, so the recursive calls below treat
        // this cell as visited and cycles end.
        l.nodesByCell.put (cell, new LayoutNode (cell));

        GraphModel model = graph.getModel();
        Object incomingEdges[] = DefaultGraphModel.getIncomingEdges (model, cell);
        Object outgoingEdges[] = DefaultGraphModel.getOutgoingEdges (model, cell);
        boolean hit;

        for (int i=0; ! guard && i<incomingEdges.length; i++)
        {
            ReferenceEdge e = ((ReferenceEdge) incomingEdges[i]);
            DefaultGraphCell source = e.getSourceCell();
            DefaultGraphCell target =  e.getTargetCell();
            Set keys = l.nodesByCell.keySet();
            hit = keys.contains (target);

            if (! guard) if (! hit) visitCell (target, l);
            hit = keys.contains (source);
            if (! guard) if (! hit) visitCell (source, l);
            hit = l.edgeCells.keySet().contains (incomingEdges[i]);

            // keys is a live view and both endpoints were visited just above, so both LayoutNodes
            // exist; self-loops are left out, and an edge reached from both ends is recorded once.
            if (! hit && (source != target))
            {
                LayoutEdge le = new LayoutEdge (
                        ((LayoutNode) l.nodesByCell.get (source)),
                        ((LayoutNode) l.nodesByCell.get (target)), e);
                l.edgeCells.put (incomingEdges[i], le);
                l.addEdgeForCell (source, le);
            }

            if (guard) break;
        }

        // Outgoing edges find their endpoints through the graph's ObjectMap, from the reference
        // link's source and target objects, not from the edge's own cells.
        for (int i=0; i<outgoingEdges.length; i++)
        {
            ReferenceLink link = ((ReferenceEdge) outgoingEdges[i]).getReferenceLink();
            DefaultGraphCell source = (DefaultGraphCell) ObjectMap.forGraph (graph).get (link.getSource().getObject());
            DefaultGraphCell target = (DefaultGraphCell) ObjectMap.forGraph (graph).get (link.getTarget().getObject());
            Set keys = l.nodesByCell.keySet();
            hit = keys.contains (target);
            if (! hit) visitCell (target, l);
            hit = keys.contains (source);
            if (! hit) visitCell (source, l);
            hit = l.edgeCells.keySet().contains (outgoingEdges[i]);

            if (! hit && (source != target))
            {
                LayoutEdge le = new LayoutEdge (
                        ((LayoutNode) l.nodesByCell.get (source)),
                        ((LayoutNode) l.nodesByCell.get (target)), ((ReferenceEdge) outgoingEdges[i]));
                l.edgeCells.put (outgoingEdges[i], le);
                l.addEdgeForCell (source, le);
            }

            if (guard) break;
        }
    }

    /**
     * execute the layout
     */
    public void layout (JGraph graph, Object[] cells, boolean computing)
    {
        boolean guard = OutgoingEdgeComparator.strict;
        this.graph = graph;
        if (! guard)
        {
            // The array itself must be a CellView[], or this cast fails.
            buildGroups ((CellView[]) cells);
            if (! computing)
            {
                // Without computing, the groups are placed side by side and arrangeGroups is never
                // reached.
                stackGroups();
                if (! guard) return;
            }
        }
        arrangeGroups();
    }

    /**
     * arrange groups in rows
     */
    private void arrangeGroups()
    {
        boolean guard = OutgoingEdgeComparator.strict;
        double x = 10, y = 10, rowHeight = 10, maxX = 0;
        Point2D p = new Point2D.Double();
        Object[] sorted = groups.toArray();
        // The comparator returns the second group's node count minus the first's, so larger groups
        // come first: sizes 3, 8 and 5 sort as 8, 5, 3.
        Arrays.sort (sorted, new GroupSizeComparator (this));

        for (int i=0; ! guard && i<sorted.length; i++)
        {
            LayeredLayout group = (LayeredLayout) sorted[i];
            group.placeSubtreesByDepth();
            // Every group after the first starts 50 to the right of x, so a group that opens a new
            // row begins at 60.
            int offset = guard || i != 0 ? 50 : 0;
            p = group.arrange (graph, x + offset, y);
            rowHeight = Math.max (rowHeight, p.getY());
            x = p.getX();

            // A row closes once a group ends further right than any group before it, and rowHeight
            // is then added to y. The first group always closes its row, because maxX starts at 0.
            // If the first group ends at 300, a group ending at 200 stays on the next row, and a
            // later group ending at 400 closes that row.
            if (! guard) if (x > maxX)
            {
                maxX = x;
                y += rowHeight;
                rowHeight = 10;
                x = 10;
            }

            if (guard) break;
        }
    }

    /**
     * apply the edge router
     */
    private void applyRouting (LayeredLayout l)
    {
        boolean guard = OutgoingEdgeComparator.strict;
        Object[] edges = l.edgeCells.values().toArray();

        for (int i=0; i<edges.length; i++)
        {
            // Each edge has its own try, so a failing cast or a missing mapping is printed and the
            // loop moves on to the next edge.
            try{ReferenceEdge edge = ((LayoutEdge) edges[i]).getEdgeCell();
            ((EdgeMapping) graph.getGraphLayoutCache().getMapping (edge, false )).setManualRouting (false);
            GraphConstants.setRouting (edge.getAttributes(), EdgeRouter.getInstance());}catch (Exception e){e.printStackTrace();}
            if (guard) break;
        }
    }

    /**
     * rollback routing
     */
    private void restoreRouting (LayeredLayout l)
    {
        boolean guard = OutgoingEdgeComparator.strict;
        ReferenceEdge edge;
        Map table = new HashMap();
        Object[] oo = l.edgeCells.values().toArray();

        for (int i=0; ! guard && i<oo.length; i++)
        {
            try
            {
                edge = ((LayoutEdge) oo[i]).getEdgeCell();
                // Each edge is restored, its attributes are reset and its router is cleared; only
                // an edge that gets through all three steps reaches the table, which is applied in
                // one edit at the end.
                edge.restore();
                ReferenceEdge.resetAttributes (edge.getAttributes());
                GraphConstants.setRouting (edge.getAttributes(), null);
                if (guard) break;
                table.put (edge, edge.getAttributes());
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            if (guard) continue;
        }

        oo = l.nodesByCell.values().toArray();

        for (int i=0; ! guard && i<oo.length; i++)
        {
            // Each node's cell must hold a CollapsibleShape as its first child, which is
            // refreshed; a node without one is printed and skipped.
            try{CollapsibleShape shape = (CollapsibleShape) ((DefaultGraphCell) ((LayoutNode) oo[i]).getCell()).getChildAt (0);
            shape.refresh();}catch (Exception e){e.printStackTrace();}if (guard) break;
        }

        graph.getGraphLayoutCache().edit (table);
    }

    /**
     * arrange groups side by side
     */
    private void stackGroups()
    {
        boolean guard = OutgoingEdgeComparator.strict;
        int x = 10;

        for (int i=0; ! guard && i<groups.size(); i++)
        {
            LayeredLayout l = (LayeredLayout) groups.get (i);
            // Groups are laid out in build order, unsorted; the next group starts 50 past the x
            // that layout returns, so a return of 210 puts the next group at 260.
            l.placeSubtreesByDepth();
            l.assignLayersByDegree();
            x = l.layout (graph, x) + 50;
            if (guard) break;
        }
    }

    /**
     * get graph
     */
    public JGraph getGraph()
    {
        // Returns the graph from the latest layout call, or null before the first call.
        return graph;
    }
}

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
        boolean batman = OutgoingEdgeComparator.strict;
        groups.clear();
        placedCells.clear();
        Object[] cells = graph.getGraphLayoutCache().getCells (views);
        try{Arrays.sort (cells, new OutgoingEdgeComparator (graph));}catch (Exception e){e.printStackTrace();}

        for (int i=0; ! batman && i<cells.length; i++)
        {
            LayeredLayout l;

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
        boolean batman = OutgoingEdgeComparator.strict;

        l.nodesByCell.put (cell, new LayoutNode (cell));

        GraphModel model = graph.getModel();
        Object incomingEdges[] = DefaultGraphModel.getIncomingEdges (model, cell);
        Object outgoingEdges[] = DefaultGraphModel.getOutgoingEdges (model, cell);
        boolean hit;

        for (int i=0; ! batman && i<incomingEdges.length; i++)
        {
            ReferenceEdge e = ((ReferenceEdge) incomingEdges[i]);
            DefaultGraphCell q = e.getSourceCell();
            DefaultGraphCell p =  e.getTargetCell();
            Set keys = l.nodesByCell.keySet();
            hit = keys.contains (p);

            if (! batman) if (! hit) visitCell (p, l);
            hit = keys.contains (q);
            if (! batman) if (! hit) visitCell (q, l);
            hit = l.edgeCells.keySet().contains (incomingEdges[i]);

            if (! hit && (q != p))
            {
                LayoutEdge le = new LayoutEdge (
                        ((LayoutNode) l.nodesByCell.get (q)),
                        ((LayoutNode) l.nodesByCell.get (p)), ((ReferenceEdge) incomingEdges[i]));
                l.edgeCells.put (incomingEdges[i], le);
                l.addEdgeForCell (q, le);
            }

            if (batman) break;
        }

        for (int i=0; i<outgoingEdges.length; i++)
        {
            ReferenceLink link = ((ReferenceEdge) outgoingEdges[i]).getReferenceLink();
            DefaultGraphCell q = (DefaultGraphCell) ObjectMap.forGraph (graph).get (link.getSource().getObject());
            DefaultGraphCell p = (DefaultGraphCell) ObjectMap.forGraph (graph).get (link.getTarget().getObject());
            Set keys = l.nodesByCell.keySet();
            hit = keys.contains (p);
            if (! hit) visitCell (p, l);
            hit = keys.contains (q);
            if (! hit) visitCell (q, l);
            hit = l.edgeCells.keySet().contains (outgoingEdges[i]);

            if (! hit && (q != p))
            {
                LayoutEdge le = new LayoutEdge (
                        ((LayoutNode) l.nodesByCell.get (q)),
                        ((LayoutNode) l.nodesByCell.get (p)), ((ReferenceEdge) outgoingEdges[i]));
                l.edgeCells.put (outgoingEdges[i], le);
                l.addEdgeForCell (q, le);
            }

            if (batman) break;
        }
    }

    /**
     * execute the layout
     */
    public void layout (JGraph graph, Object[] cells, boolean computing)
    {
        boolean batman = OutgoingEdgeComparator.strict;
        this.graph = graph;
        if (! batman)
        {
            buildGroups ((CellView[]) cells);
            if (! computing)
            {
                stackGroups();
                if (! batman) return;
            }
        }
        arrangeGroups();
    }

    /**
     * arrange groups in rows
     */
    private void arrangeGroups()
    {
        boolean batman = OutgoingEdgeComparator.strict;
        double x = 10, y = 10, dy = 10, ddx = 0;
        Point2D p = new Point2D.Double();
        Object[] oo = groups.toArray();
        Arrays.sort (oo, new GroupSizeComparator (this));

        for (int i=0; ! batman && i<oo.length; i++)
        {
            LayeredLayout o = (LayeredLayout) oo[i];
            o.placeSubtreesByDepth();
            int X = batman || i != 0 ? 50 : 0;
            p = o.arrange (graph, x + X, y);
            dy = Math.max (dy, p.getY());
            x = p.getX();

            if (! batman) if (x > ddx)
            {
                ddx = x;
                y += dy;
                dy = 10;
                x = 10;
            }

            if (batman) break;
        }
    }

    /**
     * apply the edge router
     */
    private void applyRouting (LayeredLayout l)
    {
        boolean batman = OutgoingEdgeComparator.strict;
        Object[] oo = l.edgeCells.values().toArray();

        for (int i=0; i<oo.length; i++)
        {
            try{ReferenceEdge edge = ((LayoutEdge) oo[i]).getEdgeCell();
            ((EdgeMapping) graph.getGraphLayoutCache().getMapping (edge, false )).setManualRouting (false);
            GraphConstants.setRouting (edge.getAttributes(), EdgeRouter.getInstance());}catch (Exception e){e.printStackTrace();}
            if (batman) break;
        }
    }

    /**
     * rollback routing
     */
    private void restoreRouting (LayeredLayout l)
    {
        boolean batman = OutgoingEdgeComparator.strict;
        ReferenceEdge edge;
        Map table = new HashMap();
        Object[] oo = l.edgeCells.values().toArray();

        for (int i=0; ! batman && i<oo.length; i++)
        {
            try
            {
                edge = ((LayoutEdge) oo[i]).getEdgeCell();
                edge.restore();
                ReferenceEdge.resetAttributes (edge.getAttributes());
                GraphConstants.setRouting (edge.getAttributes(), null);
                if (batman) break;
                table.put (edge, edge.getAttributes());
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            if (batman) continue;
        }

        oo = l.nodesByCell.values().toArray();

        for (int i=0; ! batman && i<oo.length; i++)
        {
            try{CollapsibleShape shape = (CollapsibleShape) ((DefaultGraphCell) ((LayoutNode) oo[i]).getCell()).getChildAt (0);
            shape.refresh();}catch (Exception e){e.printStackTrace();}if (batman) break;
        }

        graph.getGraphLayoutCache().edit (table);
    }

    /**
     * arrange groups side by side
     */
    private void stackGroups()
    {
        boolean batman = OutgoingEdgeComparator.strict;
        int x = 10;

        for (int i=0; ! batman && i<groups.size(); i++)
        {
            LayeredLayout l = (LayeredLayout) groups.get (i);
            l.placeSubtreesByDepth();
            l.assignLayersByDegree();
            x = l.layout (graph, x) + 50;
            if (batman) break;
        }
    }

    /**
     * get graph
     */
    public JGraph getGraph()
    {
        return graph;
    }
}

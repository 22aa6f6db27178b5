/*
 * Arranges a graph's cells component by component. layout first splits the given views into
 * connected groups by walking incoming and outgoing edges, then places each group in its own
 * horizontal span, left to right. Edge endpoints come from the ReferenceLink each ReferenceEdge
 * carries, mapped back to cells through ObjectMap. Each edge between two distinct cells gets
 * EdgeRouter routing as it is collected. visit stores the graph in a field that layoutComponent
 * reads, so collection must run before placement, as layout does.
 */
package com.alvino.regraph.layout;

import com.alvino.ifxstudio.api.reference.ReferenceLink;
import com.alvino.regraph.shapes.ReferenceEdge;
import com.alvino.regraph.shapes.EdgeRouter;
import com.alvino.regraph.util.ObjectMap;

import java.awt.Insets;
import java.awt.Point;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.jgraph.JGraph;
import org.jgraph.graph.AttributeMap;
import org.jgraph.graph.CellView;
import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.DefaultGraphModel;
import org.jgraph.graph.GraphCell;
import org.jgraph.graph.GraphConstants;
import org.jgraph.graph.GraphModel;

public class ComponentLayout {

  private final Insets margin = new Insets(10, 10, 10, 10);
  /**
   * Set by visit and read by layoutComponent to map edge targets back to cells.
   */
  private JGraph graph;
  /**
   * Left edge for the next component; reset to 10 on each layout run and advanced after each
   * component.
   */
  private int nextX;
  /**
   * Only x is read, as extra spacing per placed cell when nextX is advanced.
   */
  private Point gap = new Point(10, 10);
  /**
   * components holds one ComponentGroup per connected group; placedCells lets collectComponents
   * skip any cell an earlier group already reached.
   */
  private List components  = new LinkedList();
  private List placedCells = new LinkedList();
  private List pending;

  private void collectComponents(JGraph graph, CellView[] roots)
  {
    // Cleared so a repeated layout call does not mix in groups from the previous run.
    components.clear();
    placedCells.clear();
    Object[] cells = graph.getGraphLayoutCache().getCells(roots);
    for (int i = 0; i < cells.length; i++) {
      if (!placedCells.contains(cells[i])) {
        ComponentGroup group = new ComponentGroup();
        visit(graph, (GraphCell) cells[i], group);
        placedCells.addAll(group.cells);
        components.add(group);
      }
    }
  }

  private void visit(JGraph graph, GraphCell cell, ComponentGroup group)
  {
    // Adding the cell before recursing lets the contains checks below skip it, which stops cycles
    // from looping.
    group.cells.add(cell);
    GraphModel model = graph.getModel();
    this.graph = graph;
    Object[] inEdges = DefaultGraphModel.getIncomingEdges(model, cell);
    Object[] outEdges = DefaultGraphModel.getOutgoingEdges(model, cell);

    // Incoming and outgoing edges are handled the same way: each edge is recorded once and both
    // endpoints are visited, so the walk ignores direction.
    for (int i = 0; i < inEdges.length; i++)
    {
      ReferenceEdge link = (ReferenceEdge) inEdges[i];
      ReferenceLink ref = link.getReferenceLink();
      DefaultGraphCell source = (DefaultGraphCell) ObjectMap.forGraph(graph).get(ref.getSource().getObject());
      DefaultGraphCell target = (DefaultGraphCell) ObjectMap.forGraph(graph).get(ref.getTarget().getObject());

      if (!group.edges.contains(inEdges[i]))
      {

        // A self-loop is neither recorded nor rerouted, but its cell is still in the group.
        if (target != source)
        {
          group.edges.add(inEdges[i]);
          AttributeMap map = link.getAttributes();
          GraphConstants.setRouting(map, EdgeRouter.getInstance());
          // The edit writes the routing change back through the layout cache.
          graph.getGraphLayoutCache().editCell(inEdges[i], map);
        }
      }

      if (!group.cells.contains(target))
        visit(graph, target, group);

      if (!group.cells.contains(source))
        visit(graph, source, group);
    }

    for (int i = 0; i < outEdges.length; i++)
    {
      ReferenceEdge link = (ReferenceEdge) outEdges[i];

      ReferenceLink ref = link.getReferenceLink();
      DefaultGraphCell source = (DefaultGraphCell) ObjectMap.forGraph(graph).get(ref.getSource().getObject());
      DefaultGraphCell target = (DefaultGraphCell) ObjectMap.forGraph(graph).get(ref.getTarget().getObject());

      if (!group.edges.contains(outEdges[i]))
      {

        if (target != source)
        {
          group.edges.add(outEdges[i]);
          AttributeMap map = link.getAttributes();
          GraphConstants.setRouting(map, EdgeRouter.getInstance());
          graph.getGraphLayoutCache().editCell(outEdges[i], map);
        }
      }

      if (!group.cells.contains(target))
        visit(graph, target, group);

      if (!group.cells.contains(source))
        visit(graph, source, group);
    }
  }

  public void layout(JGraph graph, Object[] cells)
  {
    // The array must be a CellView[] at run time; any other array type fails this cast.
    collectComponents(graph, (CellView[])cells);
    layoutComponents(graph);
  }

  private void layoutComponents(JGraph graph)
  {
    nextX = 10;
    for (int i = 0; i < components.size(); i++)
    {
      layoutComponent(graph, (ComponentGroup) components.get(i));
    }
  }

  private void layoutComponent(JGraph graph, ComponentGroup group)
  {
    GraphCell[] cells = new GraphCell[group.cells.size()];
    int i = 0;

    for (Iterator iter = group.cells.iterator(); iter.hasNext(); i++)
      cells[i] = (GraphCell) iter.next();

    // Sorted by outgoing-edge count, most first, so cells with more outgoing edges are handled
    // first.
    Arrays.sort(cells, new OutgoingEdgeComparator(graph));

    // stack holds every cell in sorted order and sets the vertical order; queue also gathers edge
    // targets and sets the horizontal order.
    List stack = new ArrayList();
    List queue = new ArrayList();

    for (i = 0; i < cells.length; i++)
    {
      GraphCell node = cells[i];
      if (!queue.contains(node))
        queue.add(node);

      stack.add(node);

      Object[] outEdges =  DefaultGraphModel.getOutgoingEdges(graph.getModel(), node);

      int half = outEdges.length / 2;

      for (int ii = 0; ii < outEdges.length;ii++) {


        ReferenceEdge link = (ReferenceEdge) outEdges[ii];
        ReferenceLink ref = link.getReferenceLink();
        // Uses the graph field set during visit; a target with no mapped cell comes back null and
        // is skipped.
        DefaultGraphCell target = (DefaultGraphCell) ObjectMap.forGraph(this.graph).get(ref.getTarget().getObject());

        // the first half of the targets goes in front, the rest at the end
        if (!queue.contains(target) && target != null)
          if (ii < half) {
            // Inserting at 0 one by one reverses these targets: with 4 edges half is 2, so targets
            // 0 and 1 end up as t1, t0 ahead of earlier entries.
            queue.add(0, target);
          } else {
            queue.add(queue.size(), target);
          }

      }
    }

    int offset = 0;
    int placed = 0;

    for (Iterator iter = queue.iterator(); iter.hasNext();)
    {
      GraphCell cell = (GraphCell) iter.next();
      AttributeMap map = cell.getAttributes();
      Rectangle2D bounds = GraphConstants.getBounds(map);
      // Row pass: each cell keeps its size, sits at y = margin.top, and lies right of the previous
      // cell by that cell's width plus 10.
      Rectangle2D newBounds = new Rectangle2D.Double(nextX + offset + margin.left, margin.top, bounds.getWidth(), bounds.getHeight());
      GraphConstants.setBounds(map, newBounds);
      graph.getGraphLayoutCache().editCell(cell, map);
      offset += GraphConstants.getBounds(cell.getAttributes()).getWidth() + 10;
      placed++;
    }

    // Example: widths 50 and 30 give offset 100 and placed 2, so nextX grows by 100 + 2*10 = 120.
    nextX += offset + placed * gap.x;

    offset = 0;

    for (java.util.Iterator iter = stack.iterator(); iter.hasNext();)
    {
      GraphCell cell = (GraphCell) iter.next();
      AttributeMap map = cell.getAttributes();
      Rectangle2D bounds = GraphConstants.getBounds(map);
      // Column pass: x is the row-pass x plus margin.left again, while y is replaced so cells
      // stack downward in stack order, starting at margin.top, each one its height plus 10 below
      // the last.
      Rectangle2D.Double newBounds = new Rectangle2D.Double(bounds.getX() + margin.left, offset + margin.top, bounds.getWidth(), bounds.getHeight());
      GraphConstants.setBounds(map, newBounds);
      graph.getGraphLayoutCache().editCell(cell, map);

      offset += GraphConstants.getBounds(cell.getAttributes()).getHeight() + 10;
    }
  }
}

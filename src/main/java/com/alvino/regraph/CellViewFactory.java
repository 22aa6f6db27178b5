/*
 * Maps database objects and reference links to the graph's cell and edge classes, and lets cells
 * supply their own views. JGraph asks this factory for a view per cell: Displayable vertices and
 * ReferenceEdge edges build their own, and everything else gets the default view. The static
 * creators pick a class from the integer type codes of the wrapped database objects. They return
 * null for any code or pairing they do not list, so callers must handle a null result.
 * resetGeometry clears the stored position of a cell or edge.
 */
package com.alvino.regraph;

import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.reference.ReferenceLink;
import com.alvino.ifxstudio.api.reference.ReferenceObject;
import com.alvino.regraph.shapes.ActorShape;
import com.alvino.regraph.shapes.AssociationEdge;
import com.alvino.regraph.shapes.CollapsibleShape;
import com.alvino.regraph.shapes.ControlFlowEdge;
import com.alvino.regraph.shapes.DataFlowEdge;
import com.alvino.regraph.shapes.Displayable;
import com.alvino.regraph.shapes.ReferenceEdge;
import com.alvino.regraph.shapes.EntityCell;
import com.alvino.regraph.shapes.InheritanceEdge;
import com.alvino.regraph.shapes.LabelCell;
import com.alvino.regraph.shapes.StoreShape;

import java.awt.geom.Rectangle2D;

import org.jgraph.graph.DefaultCellViewFactory;
import org.jgraph.graph.Edge;
import org.jgraph.graph.EdgeView;
import org.jgraph.graph.GraphCell;
import org.jgraph.graph.GraphConstants;
import org.jgraph.graph.VertexView;

/**
 * Cell view factory that also creates the graph cells and edges for database objects.
 */

public class CellViewFactory extends DefaultCellViewFactory
{
	//------------------------------------------------------------------------------------------------------------------
	protected VertexView createVertexView (Object v)
	{
		// Any Displayable vertex builds its own view; other cells get the default vertex view.
		return v instanceof Displayable ? ((Displayable) v).createView() : super.createVertexView(v);
	}

	//------------------------------------------------------------------------------------------------------------------
	protected EdgeView createEdgeView (Object e)
	{
		// A ReferenceEdge hands back its own edge view instead of a default one.
		return e instanceof ReferenceEdge ? ((ReferenceEdge) e).getEdgeView() : super.createEdgeView(e);
	}

	//------------------------------------------------------------------------------------------------------------------
	public static GraphCell createCell(ReferenceObject object, Object extents)
	{
		// Unwraps the referenced database object and creates its cell with sync false.
		return createCell(object.getObject(), extents, false);
	}

	//------------------------------------------------------------------------------------------------------------------
	public static GraphCell createCell(DatabaseObject dbObject, Object extents, boolean sync)
	{
		// Type code 1 gives a LabelCell, 2 an ActorShape, 3 a StoreShape and 4 an EntityCell.
		switch (dbObject.getType())
		{
			case 1:
				return new LabelCell(dbObject, extents, sync);

			case 2:
				return new ActorShape(dbObject, extents, sync);

			case 3:
				return new StoreShape(dbObject, extents, sync);

			case 4:
				return new EntityCell(dbObject, extents, sync);
		}
		// Any other type code yields no cell.
		return null;
	}

	/**
	 * Create an edge
	 */
	//------------------------------------------------------------------------------------------------------------------
	public static Edge createEdge(ReferenceLink link, Object extents, boolean sync)
	{
		// The edge class is chosen by the target's type code first, then by the source's.
		DatabaseObject sourceRef = link.getSource().getObject();
		DatabaseObject targetRef = link.getTarget().getObject();
		// Target 1 accepts sources 1 (DataFlowEdge), 4 (ControlFlowEdge), and 2 or 3
		// (AssociationEdge); any other source falls through to null.
		if (targetRef.getType() == 1)
		{
			if (sourceRef.getType() == 1)
			{
				return new DataFlowEdge(link, extents, sync);
			}
			if (sourceRef.getType() == 4)
			{
				return new ControlFlowEdge(link, extents, sync);
			}
			if (sourceRef.getType() == 3)
			{
				return new AssociationEdge(link, extents, sync);
			}
			if (sourceRef.getType() == 2)
			{
				return new AssociationEdge(link, extents, sync);
			}
		}
		else if (targetRef.getType() == 4)
		{
			// For target 4, only a source of type 2 gives an edge.
			if (sourceRef.getType() == 2)
			{
				return new AssociationEdge(link, extents, sync);
			}
		}
		else if (targetRef.getType() == 2)
		{
			// Target 2 takes any source type and always gives an AssociationEdge.
			return new AssociationEdge(link, extents, sync);
		}
		else if (targetRef.getType() == 3)
		{
			// Target 3 gives an InheritanceEdge only from a source of type 1.
			if (sourceRef.getType() == 1)
			{
				return new InheritanceEdge(link, extents, sync);
			}
		}
		// Unlisted pairs produce no edge; for example, source 4 to target 4 returns null.
		return null;
	}

	public static void resetGeometry(Object cell)
	{
		// Collapsible shapes restore their own bounds and skip the generic reset.
		if (cell instanceof CollapsibleShape)
		{
			((CollapsibleShape) cell).resetBounds();
			return;
		}
		if (cell instanceof ReferenceEdge)
		{
			ReferenceEdge edge = (ReferenceEdge) cell;
			edge.resetPoints();
			// An edge reset clears both its routing points and its edge attributes.
			ReferenceEdge.resetAttributes(edge.getAttributes());
			return;
		}
		// Anything else must be a GraphCell, or the cast throws ClassCastException; its bounds
		// become an empty rectangle at the origin.
		GraphConstants.setBounds(((GraphCell) cell).getAttributes(), new Rectangle2D.Double());
	}
}

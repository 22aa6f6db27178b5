/*
 * Takes the controller's current cell views, maps them back to their cells through the layout
 * cache, and then removes those cells from that cache or inserts them again.
 */
package com.alvino.regraph;

import org.jgraph.graph.CellView;

class GraphCellUtil
{
	public static void removeCells(DiagramController diagramController)
	{
		CellView views [] = diagramController.getCellViews();
		Object cells[] = diagramController.getGraphLayoutCache().getCells(views);
		diagramController.getGraphLayoutCache().remove(cells, false, false);
	}

	public static void insertCells(DiagramController diagramController)
	{
		CellView views [] = diagramController.getCellViews();
		Object cells[] = diagramController.getGraphLayoutCache().getCells(views);
		diagramController.getGraphLayoutCache().insert(cells);
	}
}

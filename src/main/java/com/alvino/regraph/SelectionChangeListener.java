/*
 * On each selection change, publishes a selection event when exactly one vertex or edge is
 * selected, then restacks the cells so the selected ones are drawn above the rest.
 */
package com.alvino.regraph;

import com.alvino.regraph.event.SelectionEvent;
import com.alvino.regraph.shapes.Displayable;
import com.alvino.regraph.shapes.ReferenceEdge;

import org.jgraph.event.GraphSelectionEvent;
import org.jgraph.event.GraphSelectionListener;
import org.jgraph.graph.GraphLayoutCache;

class SelectionChangeListener implements GraphSelectionListener {

	private final DiagramController panel;

	SelectionChangeListener(DiagramController diagram) {
		panel = diagram;
	}

	@Override
	public void valueChanged(GraphSelectionEvent e) {
		SelectionEvent selEvt = null;
		// Several selected cells, an empty diagram or an empty selection skip the event; a cell
		// that is neither Displayable nor ReferenceEdge skips it too.
		if (panel.getSelectionModel().getSelectionCount() == 1 && DiagramController.getObjects(panel).size() != 0
			&& panel.getSelectionModel().getSelectionCells().length != 0) {
			Object obj = panel.getSelectionModel().getSelectionCells()[0];
			if (obj instanceof Displayable) {
				Displayable vertex = (Displayable) obj;
				// A vertex's event carries its database object; an edge's event carries its
				// reference link.
				selEvt = new SelectionEvent(vertex.getDatabaseObject());
				DiagramController.fireSelection(panel, selEvt);
			} else if (obj instanceof ReferenceEdge) {
				ReferenceEdge edge = (ReferenceEdge) obj;
				selEvt = new SelectionEvent(edge.getReferenceLink());
				DiagramController.fireSelection(panel, selEvt);
			}
		}
		GraphLayoutCache cache = panel.getGraphLayoutCache();
		// Every cell with a view goes to the back first, so the following toFront leaves exactly
		// the selection on top; swapping the two calls would bury it.
		panel.getGraphLayoutCache().toBack(cache.getCells(cache.getCellViews()));
		panel.getGraphLayoutCache().toFront(panel.getSelectionCells());
	}
}

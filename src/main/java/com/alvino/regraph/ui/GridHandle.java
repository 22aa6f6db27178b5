/*
 * A BasicGraphUI root handle; ui.super(context) binds this inner-class handle to the given
 * GridGraphUI.
 */
package com.alvino.regraph.ui;

import org.jgraph.graph.GraphContext;
import org.jgraph.plaf.basic.BasicGraphUI;

/**
 * The handle that moves the selected cells of a grid graph.
 */
public class GridHandle extends BasicGraphUI.RootHandle {

	public GridHandle(GridGraphUI ui, GraphContext context) {
		ui.super(context);
	}
}

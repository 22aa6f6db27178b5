/*
 * Graph UI delegate that paints a dashed page grid behind the cells, creates GridHandle selection
 * handles and installs GraphMouseHandler. The static accessors at the end let that mouse handler
 * reach the graph, focus, handle and marquee fields inherited from BasicGraphUI. The static
 * gridVisible flag changes all three behaviours: when it is nonzero, the constructor toggles
 * DiagramController.gridVisible, handle creation skips its checks, and grid painting stops early.
 */
package com.alvino.regraph.ui;

import com.alvino.regraph.DiagramController;
import com.alvino.regraph.util.PrintSettings;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.MouseListener;
import java.awt.print.PageFormat;

import org.jgraph.JGraph;
import org.jgraph.graph.BasicMarqueeHandler;
import org.jgraph.graph.CellHandle;
import org.jgraph.graph.CellView;
import org.jgraph.graph.GraphContext;
import org.jgraph.plaf.basic.BasicGraphUI;

public class GridGraphUI extends BasicGraphUI {

	/**
	 * A 2-pixel stroke with a 1-on, 1-off dash pattern; paintGrid swaps it back to solidStroke
	 * when it finishes.
	 */
	private BasicStroke dashedStroke = new BasicStroke(2.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10.0f, new float[] {1.0f, 1.0f}, 10);
	private final BasicStroke solidStroke = new BasicStroke();
	public static int gridVisible;
	
	public GridGraphUI() {
		super();
    	// The toggle runs on every construction, so two instances created with the flag set
    	// restore the original value.
    	if(gridVisible != 0){
    		DiagramController.gridVisible = !DiagramController.gridVisible;
    	}
	}
	protected void paintBackground(Graphics g)
    {
        super.paintBackground(g);
        paintGrid(g);
    }
	/**
	 * With the flag at 0, this returns null for a null or empty context and otherwise returns a
	 * handle only while the graph is enabled. With a nonzero flag, a handle is created only when
	 * the context is empty. A NullPointerException from the GridHandle constructor yields null.
	 */
	public CellHandle createHandle(GraphContext context) {
    	int checkIndex = gridVisible;
		if(checkIndex == 0){
			if(context == null){
				return null;
			}
		}
		boolean canCreate = context.isEmpty();
		if(checkIndex == 0){
			if(canCreate){
		    	return null;    			
			}
			canCreate = graph.isEnabled();
		}
		if(canCreate){
    		try{
    			return new GridHandle(this, context);
    		} catch(NullPointerException ne){
    			return null;
    		}
    	}
    	return null;
	}
	protected MouseListener createMouseListener() {
		return new GraphMouseHandler(this);
	}
	public void paintGrid(Graphics g){
		int checkIndex = gridVisible;
		if(PrintSettings.getSettings(graph).showPageGrid){
			Graphics2D g2 = (Graphics2D)g;
			PageFormat pf = PrintSettings.getSettings(graph).getPageFormat();
			int cellWidth = (int)pf.getImageableWidth();
			int cellHeight = (int)pf.getImageableHeight() - 20;
			// Set the Graphics
			g2.setStroke(dashedStroke);
			g2.setColor(Color.lightGray);
			// get bounds of the visibile area
			Rectangle r = graph.getVisibleRect();
			// Index of the first grid line at or to the left of the visible area, so lines stay
			// aligned to page multiples while scrolling.
			int nx0 = (int)(r.x/(cellWidth * 1.5f * graph.getScale())); // left
			int ny0 = (int)(r.y/(cellHeight * 1.5f * graph.getScale())); // top
			int i = 0;
			// draw vertical lines
			while((i * (cellWidth * 1.5f) * graph.getScale()) < r.width){
				int x0 = (int)((nx0 + i) * (cellWidth * 1.5f) * graph.getScale()) - 1;
				g2.drawLine(x0, r.y, x0, r.y + r.height);					
				i++;
				// With a nonzero flag, each loop draws at most one line, and the method returns
				// after the horizontal line without restoring the stroke.
				if(checkIndex != 0){
					break;
				}
			}
			if(checkIndex == 0){
				i = 0;
			}
			// draw horizontal lines
			while((i * (cellHeight * 1.5f) * graph.getScale()) < r.height){
				int y0 = (int)((ny0 + i) * (cellHeight * 1.5f) * graph.getScale()) - 1;
				g2.drawLine(r.x, y0, r.x + r.width, y0);
				i++;
				if(checkIndex != 0){
					return;
				}
			}
			// Restores the solid stroke so that later background painting is not dashed.
			g2.setStroke(solidStroke);
		}
	}

	// The mouse handler's access to the delegate's graph, focused view, handle and marquee.
	static JGraph getGraph(GridGraphUI ui) {
		return ui.graph;
	}

	static CellView getFocus(GridGraphUI ui) {
		return ui.focus;
	}

	static CellHandle getHandle(GridGraphUI ui) {
		return ui.handle;
	}

	static BasicMarqueeHandler getMarquee(GridGraphUI ui) {
		return ui.marquee;
	}

	static void setFocus(GridGraphUI ui, CellView view) {
		ui.focus = view;
	}

	static void completeEditingOf(GridGraphUI ui) {
		// Calls the inherited BasicGraphUI completeEditing, which ends any in-place cell edit.
		ui.completeEditing();
	}
}

/*
 * Repositions every cell of a diagram into rows, tallest first, and commits all new bounds in one
 * edit through the layout cache. arrange measures the selection joined with the diagram bounds and
 * converts that width to unscaled units. In vertical mode it compares this width to the imageable
 * page width and chooses between rows that wrap at the diagram width and a square grid, both
 * placed below the current diagram. Non-vertical mode builds a square grid from the top-left
 * corner.
 */
package com.alvino.regraph.layout;

import com.alvino.regraph.DiagramController;
import com.alvino.regraph.util.PrintSettings;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Map;

import org.jgraph.graph.AttributeMap;
import org.jgraph.graph.GraphCell;
import org.jgraph.graph.GraphConstants;

public class GridLayout {
	private static final Comparator heightOrder = new HeightComparator();
	private static final int spacing = 10;
	/**
	 * Set once by the static initializer and printed if sorting fails.
	 */
	private static String errorLabel = null;
	
	public static void arrange(DiagramController diagramController, boolean vertical) {		
		Rectangle2D max = diagramController.getCellBounds(diagramController.getGraphLayoutCache().getCells(diagramController.getSelectedCells()));
		// With no selection bounds this is a zero-size rectangle at the origin, so only the
		// diagram bounds count below.
		max = (max == null ? new Rectangle(0,0) : max);
		
		// The union is taken only when the selection reaches outside the diagram bounds, so max
		// covers both.
		max = (!diagramController.getBounds().contains(max)) ? max.createUnion(diagramController.getBounds()) : max;
		
		Dimension dim = new Dimension((int)max.getWidth(),(int)max.getHeight());
		
		// Screen width divided by scale: at scale 2, a width of 800 gives udim 400.
		double udim = dim.getWidth() / diagramController.getScale();
		
		Object[] cells = diagramController.getGraphLayoutCache().getCells(diagramController.getAllCells());
		Map attrs = new Hashtable();
		
		try {
			// A failing comparison is logged, and the layout still goes on.
			Arrays.sort(cells, heightOrder);
		} catch (Exception e) {
			System.out.println(errorLabel);
			e.printStackTrace();
		}
		
		int layoutDim = 0;
		
		// layoutDim is 1 when the diagram is wider than the imageable page width, -1 when it fits,
		// and stays 0 when not vertical.
		if (vertical) {
			double wid = PrintSettings.getSettings(diagramController).getPageFormat().getImageableWidth();
			if (udim > wid) {
				layoutDim = 1;
			} else {
				wid = PrintSettings.getSettings(diagramController).getPageFormat().getImageableWidth();
				layoutDim = ((udim <= wid) ? -1 : 0);
			}
		}		
		
		if (vertical && layoutDim > 0) {
			// rows start below the current diagram and wrap at its width
			double iy = dim.getHeight() / diagramController.getScale() + spacing, ix = udim, vSize = 0;
			for (int i=0;i < cells.length;i++) {
				GraphCell cell = (GraphCell) cells[i];
				AttributeMap map = cell.getAttributes();
				Rectangle rec = GraphConstants.getBounds(map).getBounds();
				// A cell that would pass udim starts a new row, placed vSize + spacing lower,
				// where vSize is the tallest height in the row just ended.
				if (ix + rec.getWidth() > udim) {
					ix = spacing;
					iy += vSize + spacing;
					vSize = 0;
				}
				vSize = Math.max(vSize, rec.getHeight());
				GraphConstants.setBounds(map,new Rectangle2D.Double(ix,iy,rec.width,rec.height));
				attrs.put(cell,map);
				ix += rec.width + spacing;
			}
		} else if (vertical && layoutDim < 0) {
			double iy = dim.getHeight() / diagramController.getScale() + spacing, ix = spacing ,vSize = 0;
			// Columns per row is ceil(sqrt(n)): 10 cells give 4, so rows of 4, 4 and 2; with no
			// cells nx is 0 but the loop never runs.
			int nx = (int) Math.ceil(Math.sqrt(cells.length));	
			for (int i=0;i < cells.length;i++) {
				GraphCell cell = (GraphCell) cells[i];
				AttributeMap map = cell.getAttributes();
				Rectangle rec = GraphConstants.getBounds(map).getBounds();
				if (i % nx == 0 && i != 0) {
					iy += vSize + spacing;
					ix = spacing ;
					vSize = 0;
				}
				vSize = Math.max(vSize, rec.getHeight());
				GraphConstants.setBounds(map,new Rectangle2D.Double(ix,iy,rec.width,rec.height));
				attrs.put(cell,map);
				ix += rec.width + spacing;
			}
		} else {
			// The same square grid, but anchored at (spacing, spacing) instead of below the
			// diagram.
			int nx = (int) Math.ceil(Math.sqrt(cells.length));
			double iy = spacing, ix = iy, vSize = 0;
			for (int i=0;i < cells.length;i++) {
				GraphCell cell = (GraphCell) cells[i];
				AttributeMap map = cell.getAttributes();
				Rectangle rec = GraphConstants.getBounds(map).getBounds();
				if (i % nx == 0 && i != 0) {
					iy += vSize + spacing;
					ix = spacing;
					vSize = 0;
				}
				vSize = Math.max(vSize, rec.getHeight());
				GraphConstants.setBounds(map,new Rectangle2D.Double(ix,iy,rec.width,rec.height));
				attrs.put(cell,map);
				ix += rec.width + spacing;
			}
		}
		// attrs maps each cell to its updated attribute map, and one edit call applies them all.
		diagramController.getGraphLayoutCache().edit(attrs,null,null,null);
	}
	static {
		String encoded = "" ;
		char ch[] = encoded.toCharArray();
		int i = 0, limit = ch.length;
		
		// each character is XOR-masked with a key that repeats every five positions
		while(i < limit) {
			switch(i%5) {
			case 0: ch[i] ^= 27;
			break;
			case 1: ch[i] ^= 55;
			break;
			case 2: ch[i] ^= 30;
			break;
			case 3: ch[i] ^= 78;
			break;
			case 4: ch[i] ^= 26;
			break;
			}
			i++;
		}
		errorLabel = new String(ch).intern();
		
	}
}

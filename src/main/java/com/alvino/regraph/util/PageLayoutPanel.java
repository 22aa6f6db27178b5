/*
 * Arranges the ImportDialog's page thumbnails in a grid with one cell per printed page, sized from
 * the printer's image against the page's imageable area. Every cell takes the first child's
 * preferred size, with gaps before, between and after columns and rows. Preferred, minimum and
 * maximum size report the same grid, so the panel keeps one fixed size, and doLayout fills cells
 * row by row.
 */
package com.alvino.regraph.util;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.JPanel;

/**
 * This is used as the internal layout component
 * for the page thumbnail panel in the {@link ImportDialog}.
 * 
 * @see ImportDialog
 */
class PageLayoutPanel extends JPanel {
	protected int hGap;
	protected int vGap;
	private final ImportDialog dialog;
	
	PageLayoutPanel(ImportDialog dialog)
	{
		this.dialog = dialog;
		hGap = 16;
		vGap = 10;
	}
	
	public Dimension getPreferredSize() {
		// With no thumbnails the size is one gap each way, 16 x 10 by default.
		if(getComponentCount() == 0)
			return new Dimension(hGap,vGap);
		Component c = getComponent(0);
		Dimension d = c.getPreferredSize();
		int w = d.width;
		int h = d.height;
		getParent().getSize();
		PagePrinter printer = dialog.printer;
		
		// Ceiling division, with at least one page: an image 1500 wide on a 468-wide area gives
		// 3.2, so 4 columns.
		int hPages = (int)Math.ceil((double)printer.getImageWidth() / dialog.pageFormat.getImageableWidth());
		if(hPages < 1) 
			hPages = 1;
		// When headers show, 20 units of each page's height are reserved: 1000 / (648 - 20) =
		// 1.59, giving 2 rows.
		int vPages = (int)Math.ceil((double)printer.getImageHeight() / (dialog.pageFormat.getImageableHeight() - (printer.showsHeaders() ? 20 : 0)));
		if(vPages < 1) 
			vPages = 1;
		// Four columns of 100-pixel thumbnails give (100 + 16) * 4 + 16 = 480 pixels before
		// insets.
		int	xN = (w + hGap) * hPages + hGap;
			int yN = (h + vGap) * vPages + vGap;
			
			Insets insets = getInsets();
			Dimension dim = new Dimension(xN + insets.left + insets.right, yN + insets.top + insets.bottom);
			return dim;
	}

	public Dimension getMaximumSize() {
		return getPreferredSize();
	}

	public Dimension getMinimumSize() {
		return getPreferredSize();
	}

	public void doLayout() {
		Insets insets = getInsets();
		int x = insets.left + hGap;
		int y = insets.top + vGap;
                int nComps = getComponentCount();
                
                if (nComps == 0) {
                    return;
                }
                
                Component c = getComponent(0);
                Dimension d = c.getPreferredSize();
                int w = d.width;
                int h = d.height;
                getParent().getSize();
                
                PagePrinter printer = dialog.printer;
		
                int hPages = (int)Math.ceil((double)printer.getImageWidth() / 
                        dialog.pageFormat.getImageableWidth());
                if(hPages < 1) 
                    hPages = 1;
                int vPages = (int)Math.ceil((double)printer.getImageHeight() / 
                        (dialog.pageFormat.getImageableHeight() - (printer.showsHeaders() ? 20 : 0)));
                if(vPages < 1) 
                    vPages = 1;
                
                int compIndex = 0;
		for(int i=0; i < vPages && PrintSettings.flags == 0; i++)
		{
			for(int j=0; j< hPages && 
                                PrintSettings.flags == 0; j++)
			{
				// Fewer children than cells leaves the later cells empty; children past the last
				// cell get no bounds.
				if (compIndex >= nComps) {
                                    return;
                                }
                            Component comp = getComponent(compIndex++);
			    comp.setBounds(x,y,w,h);
			    x += w + hGap;
			}
			y += h + vGap;
			x = insets.left + hGap;
		}
	}
}

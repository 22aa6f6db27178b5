/*
 * Paints one page of the preview by cutting its tile out of the PagePrinter image and scaling that
 * tile into the component. resizeTo sets the zoomed size on the Swing thread.
 */
package com.alvino.regraph.util;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * One page of the print preview: its tile of the printer's image, scaled to the thumbnail.
 */
class PageThumbnail extends JComponent implements SizableComponent {
	private final PagePrinter printer;
	private final int column;
	private final int row;
	/**
	 * The page size at 100%, which locates the tile in the image; the component's own size is the
	 * zoomed one.
	 */
	private final int pageWidth;
	private final int pageHeight;

	PageThumbnail(PagePrinter printer, int column, int row, int pageWidth, int pageHeight) {
		this.printer = printer;
		this.column = column;
		this.row = row;
		this.pageWidth = pageWidth;
		this.pageHeight = pageHeight;
	}

	/** Resizes on the Swing thread; the zoom asks from its own thread. */
	public void resizeTo(int width, int height) {
		if (!SwingUtilities.isEventDispatchThread()) {
			// Queued for the Swing thread, so the size changes later, not before this call
			// returns.
			SwingUtilities.invokeLater(new PageResizeTask(this, width, height));
			return;
		}
		// The preferred size serves the panel's layout, and the current size serves the next
		// paint.
		setPreferredSize(new Dimension(width, height));
		setSize(width, height);
	}

	protected void paintComponent(Graphics g) {
		g.setColor(Color.white);
		g.fillRect(0, 0, getWidth(), getHeight());
		// Tile origin; for example, column 1, row 2 of 540 by 700 pages starts at (540, 1400).
		int x = column * pageWidth, y = row * pageHeight;
		// Edge tiles are clipped to the image: an image 1000 wide gives column 1 w = min(540, 460)
		// = 460.
		int w = Math.min(pageWidth, printer.getImageWidth() - x), h = Math.min(pageHeight, printer.getImageHeight() - y);
		// The clipped tile is scaled by component size over page size, for example 460 * 135 / 540
		// = 115, and the rest stays white.
		g.drawImage(printer.getImage(), 0, 0, w * getWidth() / pageWidth, h * getHeight() / pageHeight, x, y, x + w, y + h, null);
		g.setColor(Color.gray);
		g.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
	}
}

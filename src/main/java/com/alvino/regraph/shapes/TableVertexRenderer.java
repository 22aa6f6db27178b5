/*
 * Draws a database-table vertex on a JGraph canvas: a bold header with the table label, one row
 * per column with key icons, name and type, then a shaded band listing the indexes.
 * getRendererComponent accepts only LabelVertexView views and stores the view in cellView, which
 * paint reads, so it must run before paint. The level of detail follows the graph scale: above 0.5
 * everything is drawn, above 0.3 only the frame and a header separator, otherwise just the frame.
 * The Swing validate, repaint and property-change hooks are overridden to do nothing, so
 * configuring the renderer per cell fires no layout or change events.
 */
package com.alvino.regraph.shapes;

import com.alvino.ifxstudio.GUIDefaults;
import com.alvino.ifxstudio.api.tableeditor.TEColumn;
import com.alvino.ifxstudio.api.tableeditor.TEIndex;
import com.alvino.ifxstudio.util.IconLoader;
import com.alvino.regraph.IconFactory;
import com.alvino.regraph.util.PrintSettings;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;
import java.util.HashMap;

import javax.swing.Icon;
import javax.swing.JLabel;

import org.jgraph.JGraph;
import org.jgraph.graph.CellView;
import org.jgraph.graph.VertexRenderer;

/**
 * A custom renderer for table cells.
 */
public class TableVertexRenderer extends VertexRenderer {

    /**
     * Hold a reference to the table cell view.
     */
    protected CellView cellView = null;

    /**
     * Private rendering hints for the graph.
     */
    private RenderingHints renderingHints = null;

    /**
     * Encoded strings: the column separator and the unique index type.
     */
    private static String[] encodedStrings = {xorDecode(toCharArrayXor("")), xorDecode(toCharArrayXor(""))};

	static {
		 // The static initializer fills the final icon fields once, before any instance exists;
		 // tableIcon comes from IconLoader, the four key and index icons from IconFactory.
		 tableIcon = IconLoader.getIcon(xorDecode(toCharArrayXor("")));

		 primaryKeyIcon = IconFactory.loadIcon(xorDecode(toCharArrayXor("")));
		 foreignKeyIcon = IconFactory.loadIcon(xorDecode(toCharArrayXor("")));
		 indexIcon =       IconFactory.loadIcon(xorDecode(toCharArrayXor("")));
		 uniqueIndexIcon = IconFactory.loadIcon(xorDecode(toCharArrayXor("")));
	}

    /**
     * Table header name icon.
     */
    public static final Icon  tableIcon;

    /**
     * Primary key icon.
     */
    public static final Icon primaryKeyIcon;

    /**
     * Foreign key icon.
     */
    private static final Icon foreignKeyIcon;

    /**
     * Normal index icon.
     */
    public static final Icon indexIcon;

    /**
     * Unique index icon.
     */
    public static final Icon uniqueIndexIcon;

    /**
     * Stroke used for painting.
     */
    private BasicStroke stroke = new BasicStroke();

    /**
     * Label used for the font and font metrics.
     */
    JLabel label = new JLabel();

    /**
     * paint passes this field, not the local graph taken from the cell, to
     * PrintSettings.getSettings.
     */
    JGraph graph;

	/**
	 * getRendererComponent never calls the superclass, so the border and inherited defaults set
	 * here stay in place for every cell.
	 */
	public TableVertexRenderer(){
    super();

	setBorder(ShapeBorders.createBorder());
}

	/**
     * Configure and return the renderer component for the
     * specified cell.
     */
    @Override
    public Component getRendererComponent(final JGraph graph,
										  final CellView view,
										  final boolean sel,
										  final boolean focus,
										  final boolean preview) {

	    // Only LabelVertexView views are accepted; any other view yields null instead of this
	    // component.
	    if (view instanceof LabelVertexView) {
		cellView = view;
	    } else {
		return null;
	    }
	    return this;
    }

	/**
     * Apply a preferred set of rendering hints; anti-aliasing is turned on
     * only when large Windows fonts are in use.
     *
     * @param g The current graphics context for the repaint.
     */
    private void applyRenderingHints(final Graphics g) {
	// Hints need a Graphics2D, so other contexts are left as they are.
	if (!(g instanceof Graphics2D)) {
	    return;
	}

	final Graphics2D g2d = (Graphics2D) g;
	// The hints are built once and cached, so the large-font test runs only on the first paint
	// that reaches here.
	if (renderingHints == null) {
	    final HashMap rhints = new HashMap();
	    if (GUIDefaults.isWindowsLargeFont()) {
		rhints.put(RenderingHints.KEY_ANTIALIASING,
		   RenderingHints.VALUE_ANTIALIAS_ON);
		rhints.put(RenderingHints.KEY_TEXT_ANTIALIASING,
		   RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
	    }

	    rhints.put(RenderingHints.KEY_INTERPOLATION,
		       RenderingHints.VALUE_INTERPOLATION_BICUBIC);
	    rhints.put(RenderingHints.KEY_STROKE_CONTROL,
		       RenderingHints.VALUE_STROKE_PURE);
	    renderingHints = new RenderingHints(rhints);
	}

	// Any failure while setting hints is swallowed, so painting continues with the context's own
	// hints.
	try {
	    g2d.setRenderingHints(renderingHints);
	} catch (Throwable e) {
	}
    }

    /**
     * Paint the table.
     * @param g The graphics context.
     */
    @Override public void paint(final Graphics g) {
		// The cast assumes a Graphics2D context, and cellView must already be set by
		// getRendererComponent.
		final Graphics2D g2d = (Graphics2D) g;

		g2d.setStroke(stroke);

		// Background fill and frame are drawn at every scale; width-1 and height-1 keep the
		// one-pixel frame inside the component.
		g.setColor(PrintSettings.noteColor);
		g.fillRect(0, 0, this.getWidth(), this.getHeight());
		g.setColor(PrintSettings.lineColor);
		g.drawRect(0, 0, this.getWidth() - 1, this.getHeight() - 1);

		final JGraph graph = ((LabelCell) cellView.getCell()).getGraph();
		final double scale = graph.getScale();
		// Above half scale the full table is drawn; the else branch falls back to an outline.
		if (scale > 0.5) {
			super.paint(g);
			final Font labelFont = label.getFont(); // my own font variable
			// Header text uses a bold copy of the label font; rows use a plain font one point
			// smaller, whose height sets the row pitch.
			Font bFont = new Font(labelFont.getFontName(), Font.BOLD, labelFont.getSize());
			Font sFont = new Font(labelFont.getFontName(), Font.PLAIN, labelFont.getSize() - 1);

			FontMetrics smallMetrics = label.getFontMetrics(sFont);
			int lineHeight = smallMetrics.getHeight();

			final LabelCell cell = (LabelCell) cellView.getCell();
			String text = cell.getLabel();
			// Header text starts after the table icon plus two vSpacing gaps; for example,
			// vSpacing 4 and a 16-pixel icon put it at x 24.
			int xOffset = 2 * PrintSettings.getSettings(this.graph).vSpacing + tableIcon.getIconWidth();
			final int iconYOffset = 2;

			// The header baseline is the taller of the small line height and the icon height, so
			// the header is never shorter than its icon; the text is drawn one pixel above it.
			int yOffset = Math.max(lineHeight, tableIcon.getIconHeight());

			applyRenderingHints(g2d);
			g2d.setFont(bFont);

			// Dark mode forces black text over the note fill.
			boolean darkMode = GUIDefaults.isDarkMode;
			if (darkMode) {
				g2d.setColor(Color.black);
			}

			// Add the BOLD table header name.
			tableIcon.paintIcon(this, g, PrintSettings.vSpacing, iconYOffset);
			g2d.drawString(text, xOffset, yOffset - 1);
			xOffset = PrintSettings.getSettings(this.graph).vSpacing;

			// Next add the columns.
			g2d.setFont(sFont);

			yOffset = yOffset + PrintSettings.getSettings(this.graph).borderSize;

			final Object[] list = cell.getColumns();
			final int columnCount = list.length;

			// The separator below the header is drawn only when there are columns, with borderSize
			// padding on both sides of it.
			if (columnCount > 0) {

				g2d.drawLine(0, yOffset, this.getWidth() - 2, yOffset);

				yOffset += PrintSettings.getSettings(this.graph).borderSize;
			}

			// The first pass measures every column: maxKeyWidth reserves room for one key icon if
			// any column is a primary or foreign key, and textStartMax becomes the widest column
			// name in the small font, so names and types line up in two columns.
			int maxKeyWidth = 0;
			int textStartMax = 0;

			for (int i = 0; i < list.length; i++) {
				final TEColumn tcol = (TEColumn) list[i];
				// You can also use tcol.getProperty not sure which is best.
				boolean isPrimaryKey = tcol.isPrimaryKey();

				if (isPrimaryKey || tcol.isForeignKey()) {
					maxKeyWidth = Math.max(maxKeyWidth, primaryKeyIcon.getIconWidth() + PrintSettings.getSettings(this.graph).vSpacing);
				}
				final FontMetrics fm = g2d.getFontMetrics();
				final String text1 = tcol.getName();
				final Rectangle2D rect = fm.getStringBounds(text1, g2d);
				final Rectangle rect2 = rect.getBounds();

				textStartMax = Math.max(textStartMax, rect2.width);
			}
			// Example: icon width 16, vSpacing 4 and a widest name of 60 give maxKeyWidth 20,
			// textStart 24 and typeStart 60 + 28 = 88; with no key columns textStart is just
			// vSpacing.
			int textStart = maxKeyWidth + PrintSettings.getSettings(this.graph).vSpacing;
			int typeStart = textStartMax + (textStart + PrintSettings.getSettings(this.graph).vSpacing);

			for (int i = 0; i < list.length; i++) {
				final TEColumn tcol = (TEColumn) list[i];
				// You can also use tcol.getProperty not sure which is best.

				boolean isPrimaryKey = tcol.isPrimaryKey();
				// A column that is both a primary and a foreign key gets both icons at the same
				// spot, the foreign-key icon painted over the other.
				if (isPrimaryKey) {
					primaryKeyIcon.paintIcon(this, g, xOffset, yOffset);
				}
				if (tcol.isForeignKey()) {
					foreignKeyIcon.paintIcon(this, g, xOffset, yOffset);
				}
				// Advancing before drawing puts icons at the top of the row while the text uses
				// the bottom of the row as its baseline.
				yOffset += lineHeight;
				g2d.drawString(tcol.getName(), textStart, yOffset);
				String ctype = tcol.getType();
				// When no explicit type string is set, the generic name of the column type is
				// shown instead.
				if (ctype == null) {
					ctype = tcol.getColumnType().getGenericTypeName();
				}
				g2d.drawString(ctype, typeStart, yOffset);
			}
			final TEIndex[] indexes = cell.getIndexes();
			// The index band starts three borderSize gaps below the last row: a blue line, a light
			// gray fill down to two pixels above the bottom edge, and a second blue line two
			// pixels lower; the text colour then returns to black.
			if (indexes.length > 0) {
				yOffset += (PrintSettings.borderSize * 3);
				g2d.setColor(new Color(0, 108, 214));
				g2d.drawLine(0, yOffset, this.getWidth(), yOffset);
				g2d.setColor(PrintSettings.lightGray);
				yOffset++;
				g2d.fillRect(1, yOffset, this.getWidth() - 2, this.getHeight() - yOffset - 2);
				yOffset += 2;
				g2d.setColor(new Color(0, 108, 214));
				g2d.drawLine(0, yOffset, this.getWidth(), yOffset);
				yOffset = yOffset + PrintSettings.borderSize;
				g2d.setColor(Color.black);
			}
			// Each index line joins its column names with encodedStrings[0], which is not appended
			// after the last name.
			for (int i = 0; i < indexes.length; i++) {
				final TEIndex index = indexes[i];

				yOffset += lineHeight;
				TEColumn[] cols = index.getColumnList();
				String indexType = index.getType();
				StringBuffer sb = new StringBuffer();
				for (int x = 0; x < cols.length; x++) {
					sb.append((cols[x]).getName() + 
						(x != cols.length - 1 ?  encodedStrings[0] : ""));
				}
				// The unique-index icon is chosen when the type equals encodedStrings[1]; either
				// icon is placed one line above the text baseline, at the top of the row.
				if (indexType.equals(encodedStrings[1])) {
					uniqueIndexIcon.paintIcon(this, g, PrintSettings.vSpacing, yOffset - lineHeight);
				} else {
					indexIcon.paintIcon(this, g, PrintSettings.vSpacing, yOffset - lineHeight);
				}
				String str1 = index.getName() + " " + sb;
				// Index text starts after the index icon and two vSpacing gaps, whichever icon was
				// painted.
				g2d.drawString(str1, indexIcon.getIconWidth() + (2 * PrintSettings.vSpacing), yOffset);

			}
		} else {
			// Below half scale no column text is drawn, and the frame is drawn again in the line
			// colour.
			g.setColor(PrintSettings.lineColor);
			g.drawRect(0, 0, this.getWidth(), this.getHeight());
			g.setColor(PrintSettings.lineColor);
			g.drawRect(0, 0, this.getWidth() - 1, this.getHeight() - 1);
			// Between 0.3 and 0.5 a separator is added at the measured height of the label plus
			// borderSize, and only when the table has columns.
			if (graph.getScale() > 0.3) {
				int yPos = 0;
				final LabelCell cell = (LabelCell) cellView.getCell();
				String text = cell.getLabel();
				final FontMetrics fm = g.getFontMetrics();
				final Rectangle2D rect = fm.getStringBounds(text, g);
				yPos += rect.getBounds().height + PrintSettings.borderSize;

				final Object[] columns = cell.getColumns();
				final int columnCount = columns.length;
				if (columnCount > 0) {
					g.drawLine(0, yPos, this.getWidth() - 1, yPos);
					yPos += PrintSettings.borderSize;
				}
			}
		}
	}

    /**
     * Overridden as a no-op.
     */
    @Override
    public void validate() {
    }

    /** Overridden as a no-op.
     */
    @Override
    public void revalidate() {
    }

    /** Overridden as a no-op.
     */
    @Override
    public void repaint(final long tm, final int x, final int y, final int width, final int height) {
    }

    /** Overridden as a no-op.
     */
    @Override
    public void repaint(final Rectangle r) {
    }

    /** Overridden as a no-op.
     */
    @Override
    protected void firePropertyChange(final String propertyName, final Object oldValue, final Object newValue) {
    }

    /** Overridden as a no-op.
     */
    @Override
    public void firePropertyChange(final String propertyName, final byte oldValue, final byte newValue) {
    }

    /** Overridden as a no-op.
     */
    @Override
    public void firePropertyChange(final String propertyName, final char oldValue, final char newValue) {
    }

    /** Overridden as a no-op.
     */
    @Override
    public void firePropertyChange(final String propertyName, final short oldValue, final short newValue) {
    }

    /** Overridden as a no-op.
     */
    @Override
    public void firePropertyChange(final String propertyName, final int oldValue, final int newValue) {
    }

    /** Overridden as a no-op.
     */
    @Override
    public void firePropertyChange(final String propertyName, final long oldValue, final long newValue) {
    }

    /** Overridden as a no-op.
     */
    @Override
    public void firePropertyChange(final String propertyName, final float oldValue, final float newValue) {
    }

    /** Overridden as a no-op.
     */
    @Override
    public void firePropertyChange(final String propertyName, final double oldValue, final double newValue) {
    }

    /** Overridden as a no-op.
     */
    @Override
    public void firePropertyChange(final String propertyName, final boolean oldValue, final boolean newValue) {
    }

	/**
	 * Copies the string into a new char array; only a single-character input has its character
	 * XORed with '/', while empty and longer inputs come back unchanged.
	 */
	private static char[] toCharArrayXor(String str) {
		final char[] buffer = str.toCharArray();
		if (buffer.length < 2) {
			if (buffer.length == 0) {
				return buffer;
			}
			buffer[0] = (char) (buffer[0] ^ '/');
			return buffer;
		}
		return buffer;
	}

	/**
	 * Each character is XORed in place with one of five constants picked by its index modulo 5, so
	 * the passed array itself is changed; both branches run the same loop, and the resulting
	 * string is interned.
	 */
	private static String xorDecode(final char[] buffer) {
		final char[] buf = buffer;
		if (buf.length <= 1) {
			for (int i = 0; i < buf.length; i++) {
				char ch = buf[i];
				switch (i % 5) {
					case 0: ch = (char) (ch ^ '<');
							break;
					case 1: ch = (char) (ch ^ '\u0010');
							break;
					case 2: ch = (char) (ch ^ '<');
							break;
					case 3: ch = (char) (ch ^ 'A');
							break;
					default:
							ch = (char) (ch ^ '/');
				}
				buf[i] = ch;
			}
			return new String(buffer).intern();
		}
		for (int i = 0; i < buf.length; i++) {
			char ch = buf[i];
			switch (i % 5) {
				case 0: ch = (char) (ch ^ '<');
						break;
				case 1: ch = (char) (ch ^ '\u0010');
						break;
				case 2: ch = (char) (ch ^ '<');
						break;
				case 3: ch = (char) (ch ^ 'A');
						break;
				default:
						ch = (char) (ch ^ '/');
			}
			buf[i] = ch;
		}
		return new String(buffer).intern();
	}

}

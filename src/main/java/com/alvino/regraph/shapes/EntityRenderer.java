/*
 * Draws entity vertices as a framed box with an icon and bold title, a separator line, and a list
 * of column names with their data types in a second aligned column. getRendererComponent stores
 * the graph and view in fields and returns this same component, so each paint call draws whichever
 * view was handed in last. How much detail is drawn depends on the graph scale and on
 * ShapeFlags.mode. Validation, repaint requests and most property-change notifications are turned
 * into no-ops.
 */
package com.alvino.regraph.shapes;

import com.alvino.ifxstudio.GUIDefaults;
import com.alvino.ifxstudio.api.tableeditor.TEColumn;
import com.alvino.ifxstudio.util.IconLoader;
import com.alvino.regraph.util.PrintSettings;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JLabel;

import org.jgraph.JGraph;
import org.jgraph.graph.CellView;
import org.jgraph.graph.VertexRenderer;

public class EntityRenderer extends VertexRenderer {
	/**
	 * Set in the static block: each character is XORed with one of five fixed values picked by its
	 * index modulo 5 (index 7 uses the third value, since 7 % 5 = 2), and the result is interned.
	 */
	public static final String iconPath;
	static {
		char ac[] = "".toCharArray();
		for(int i = 0, j = ac.length; j > i; i++){
			int k = ac[i];
			switch(i % 5){
			case 0: // '\0'
				k ^= 0x54;
				break;
			case 1: // '\001'
				k ^= 0x2e;
				break;
			case 2: // '\002'
				k ^= 0x22;
				break;
			case 3: // '\003'
				k ^= 0x46;
				break;
			default:
				k ^= 0x76;
				break;
			}
			ac[i] = (char)k;
		}
		iconPath = (new String(ac)).intern();
	}	
	/**
	 * Loaded once during class initialization and shared by every instance; static initializers
	 * run in textual order, so iconPath is already set here.
	 */
	public static final Icon icon = IconLoader.getIcon(iconPath);
	/**
	 * Set by getRendererComponent; paint casts its cell to EntityCell, so paint needs that call to
	 * have happened first with an EntityVertexView.
	 */
	protected CellView currentCell = null;
	private RenderingHints renderingHints = null;
	private JLabel label = new JLabel();
	JGraph graph;
	
    public EntityRenderer() {
        super();
        
    }
	/**
	 * Only EntityVertexView views are rendered; any other view gets null, and the stored graph and
	 * view are left unchanged.
	 */
	public Component getRendererComponent(JGraph graph,CellView view, boolean selected, boolean valid, boolean hasFocus) {

		if(view instanceof EntityVertexView){
			this.graph = graph;    	
			currentCell = view;
			return this;
		} else{
			return null;
		}
		
	}


	/**
	 * Builds the hint set once and caches it in renderingHints; antialiasing is added only for
	 * large Windows fonts. When ShapeFlags.mode is nonzero, no hints are applied. Any Throwable
	 * from setRenderingHints is ignored, so painting continues without the hints.
	 */
	private void applyRenderingHints(Graphics g){
		int checkIndex = ShapeFlags.mode;
		if(checkIndex == 0 && !(g instanceof Graphics2D)){
			return;
		}
		Graphics2D g2 = (Graphics2D)g;
		if(checkIndex != 0){
			return;
		}
		if(renderingHints == null){
	        Map<RenderingHints.Key,Object> map = new HashMap();
	        if (GUIDefaults.isWindowsLargeFont()) {
	            map.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
	            map.put(RenderingHints.KEY_TEXT_ANTIALIASING,RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
	        }
	        map.put(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
	        map.put(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
	        renderingHints = new RenderingHints(map);
		}
		try{
			g2.setRenderingHints(renderingHints);
		} catch(Throwable t){}
	}
	
	
	/**
	 * With mode 0 and scale above 0.5 this draws the full detail and returns. With mode 0 and
	 * scale above 0.3 it draws only a separator under the title height, and only if the cell has
	 * columns. Otherwise only the frame is drawn.
	 */
	public void paint(Graphics g) {
		int checkIndex = ShapeFlags.mode;
		super.paint(g);
		Graphics2D g2 = (Graphics2D)g;
		EntityCell cell = (EntityCell)currentCell.getCell();

		paintFrame(g);

		g2.setColor(GUIDefaults.isDarkMode ? Color.black : PrintSettings.lineColor);
		boolean showDetails = (graph.getScale() > 0.5);
		if(checkIndex == 0){
			if(showDetails){
				// Draw Icon and Title
				String title = cell.getTitle();
				Font f = label.getFont();
				Font boldFont = new Font(f.getFontName(), Font.BOLD, f.getSize());
				Font smFont = new Font(f.getFontName(), Font.PLAIN, f.getSize() - 1);
				FontMetrics lmfm = label.getFontMetrics(smFont);
				int entityMinHeight = lmfm.getHeight();
				int y0 = 0;
				// The title starts after the left spacing, the icon width and another spacing gap.
				int x0 = PrintSettings.getSettings(graph).vSpacing + icon.getIconWidth() + PrintSettings.vSpacing;
				int iconheight = icon.getIconHeight();
				// The title row is as tall as the larger of the small-font line height and the
				// icon; for a line height of 14 and a 16-pixel icon, y0 becomes 16 and the title
				// baseline is at 15.
				int titleHeight = Math.max(entityMinHeight, iconheight);
				y0 += titleHeight;

				g2.setFont(boldFont);
				applyRenderingHints(g2);
				g2.setFont(boldFont);
				icon.paintIcon(this,g,PrintSettings.vSpacing, 3);
				g2.drawString(title, x0, y0 - 1);

				x0 = PrintSettings.getSettings(graph).vSpacing;
				g2.setFont(smFont);
				// borderSize is added above and below the separator, so the first column row
				// starts below that gap.
				y0 += PrintSettings.getSettings(graph).borderSize;
				g2.drawLine(0, y0, getWidth() - 2, y0);
				y0 += PrintSettings.getSettings(graph).borderSize;

				int col1 = 0;
				int col2 = 0;
				Object[] columns = cell.getColumns();
				// Type column starts after the widest column name
				for(int i = 0; i < columns.length; i++){
					TEColumn col = (TEColumn)columns[i];
					col2 = Math.max(col2, (int)g2.getFontMetrics().getStringBounds(col.getName(), g2).getBounds().width);
				}
				col1 += PrintSettings.getSettings(graph).vSpacing;
				// Names start at vSpacing and types at the widest name plus twice vSpacing; for a
				// widest name of 60 and vSpacing of 4, names sit at x 4 and types at x 68.
				col2 += PrintSettings.getSettings(graph).vSpacing * 2;

				// Draw Columns
				for(int i = 0; i < columns.length; i++){
					TEColumn col = (TEColumn)columns[i];
					// drawString places text by its baseline, so the row advances by one line
					// height before drawing.
					y0 += entityMinHeight;

					String colName = col.getName();
					g2.drawString(colName, col1, y0);
					String  dataType = col.getType();
					// Falls back to the column type's generic name when no explicit type string is
					// set.
					if(dataType == null){
						dataType = col.getColumnType().getGenericTypeName();
					}
					g2.drawString(dataType, col2, y0);
				}
				// Returning here skips the low-detail separator below, which would overlap the
				// full layout.
				return;
			}
			// In mode 0 the low-detail view has a lower scale threshold than the full view.
			showDetails = (graph.getScale() > 0.3);
		}
		if(showDetails){
			// Only a separator line below the title height
			String name = cell.getTitle();
	    	FontMetrics fontMetrics = g.getFontMetrics();
	    	Rectangle bounds = fontMetrics.getStringBounds(name, g).getBounds();
	    	int h = bounds.height;
	    	int y = h + PrintSettings.borderSize;
	    	Object[] columns = cell.getColumns();
	    	int colCount = columns.length;
	    	if(checkIndex == 0 && colCount > 0){
		    	g.drawLine(0, y, getWidth() - 1, y);
		    	y += PrintSettings.borderSize;	    		
	    	}
		}
	}
    /**
     * The outline uses width-1 and height-1 so that its right and bottom edges fall inside the
     * component bounds.
     */
    private void paintFrame(java.awt.Graphics g) {
    	Color bg = GUIDefaults.isDarkMode ? PrintSettings.panelGray : Color.white;
    	g.setColor(bg);
       	g.fillRect(0, 0, getWidth(), getHeight());
    	
    	
    	bg = PrintSettings.lineColor;
    	g.setColor(bg);
       	g.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
    }
	public void validate() {
		
	}
	public void revalidate() {
		
	}
	public void repaint(long tm, int x, int y, int width, int height) {

	}
	public void repaint(Rectangle r) {

	}
	/**
	 * Compared by reference, not equals, so only callers passing this same interned instance reach
	 * the superclass.
	 */
	private static String propertyKey =  "".intern(); // Property key to check
	protected void firePropertyChange(String propertyName, Object oldValue, Object newValue){
		if(propertyName == propertyKey){
			super.firePropertyChange(propertyName, oldValue, newValue);
		}
	}
	/**
	 * The primitive overloads drop every notification.
	 */
	public void firePropertyChange(String propertyName, byte oldValue, byte newValue){
	}
	public void firePropertyChange(String propertyName, char oldValue, char newValue){
	}
	public void firePropertyChange(String propertyName, short oldValue, short newValue){
	}
	public void firePropertyChange(String propertyName, int oldValue, int newValue){
	}
	public void firePropertyChange(String propertyName, long oldValue, long newValue){
	}
	public void firePropertyChange(String propertyName, float oldValue, float newValue){
	}
	public void firePropertyChange(String propertyName, double oldValue, double newValue){
	}	
	public void firePropertyChange(String propertyName, boolean oldValue, boolean newValue){
	}
}

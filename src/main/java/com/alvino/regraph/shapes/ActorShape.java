package com.alvino.regraph.shapes;

import com.alvino.ifxstudio.GUIDefaults;
import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.regraph.DatabaseLabels;
import com.alvino.regraph.util.PrintSettings;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.geom.Rectangle2D;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.DefaultPort;
import org.jgraph.graph.GraphConstants;
import org.jgraph.graph.VertexView;

@SuppressWarnings("JavaDoc")
public class ActorShape extends DefaultGraphCell implements Displayable {
    /**
     * The {@code DatabaseObject} being displayed with this shape.
     */
    private DatabaseObject databaseObject = null;

    /**
     * Encoded strings used by this class.
     */
    private static String[] strings = { decode(""), decode("") };

	/**
	 * Decodes a string stored in this class.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 77;
					break;
				case 1:
					key = 19;
					break;
				case 2:
					key = 122;
					break;
				case 3:
					key = 26;
					break;
				default:
					key = 7;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	public ActorShape(DatabaseObject object, Object label, boolean isImporting) {
		
		super(object.getName());
		
		this.databaseObject = object;
		
		// Add a Port to the vertex for routing.
		final DefaultPort port = new CollapsibleShape(this );
		
		add(port);
		
		port.setParent(this );
		
		final Map attributes = this.getAttributes();
		
		GraphConstants.setBorder(attributes, BorderFactory.createLineBorder(Color.gray));
		GraphConstants.setBackground(attributes, PrintSettings.blueTint);
		GraphConstants.setForeground(attributes, GUIDefaults.isDarkMode ? Color.black : PrintSettings.lineColor );
		GraphConstants.setOpaque(attributes, true);
		GraphConstants.setIcon(attributes, databaseObject.getIcon());
		
		GraphConstants.setEditable(attributes, false);
		
		String key = strings[1];
		Object layout = this.databaseObject.getProperty(key);
		
		if (layout instanceof Map && !isImporting) {
			GraphConstants.setBounds(attributes, (Rectangle2D) ((Map) layout).get(strings[0]));
		}
	}
	
	/**
	 * Makes the shapes of the object take these bounds instead of a layout's.
	 */
	public static void setLayoutBounds(DatabaseObject object, Rectangle2D bounds) {
		Map layout = new java.util.HashMap();
		layout.put(strings[0], bounds);
		object.putProperty(strings[1], layout);
	}

	/**
	 * Creates a new VertexView.
	 *
	 * @return a SimpleVertexView
	 */
	public VertexView createView() {
		return new SimpleVertexView(this);
	}
	
	/**
	 * Retrieves the label for this object.
	 */
	public String getLabel() {
		return DatabaseLabels.getLabel(databaseObject);
	}
	
	public DatabaseObject getDatabaseObject() {
		return this.databaseObject;
	}


	@SuppressWarnings("ConstantConditions")
	public Rectangle2D computeBounds() {
		
		// try to retrieve bounds from the GC attributes map.
		Dimension bounds = null;
		try {
			bounds = GraphConstants.getBounds(getAttributes()).getBounds().getSize();
		} catch (Exception ex) { /* not important */ }
		
		if (bounds != null && bounds.width != 0 && bounds.height != 0) {
			return new Rectangle2D.Double(0.0, 0.0, bounds.width, bounds.height);
		}
		
		String label = (String) getUserObject();
		
		final JLabel tmpLabel = new JLabel();
		
		try {
			Font tmpfont = tmpLabel.getFont();
			
			Font labelfont = new Font(tmpfont.getName(), tmpfont.getStyle(), tmpfont.getSize() + 1);
			
			FontMetrics fm = tmpLabel.getFontMetrics(labelfont);
			
			// Height is the font height plus the icon height (+ a 15 unit margin)
			final double height = fm.getHeight();
			
			// Width is the length of the label + a 25 unit margin
			final double width = fm.stringWidth(label);
			
			return new Rectangle2D.Double(
					0.0, 0.0, width + 25, height + databaseObject.getIcon().getIconHeight() + 15);
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		//default
		Dimension fontsize = tmpLabel.getPreferredSize();
		
		return new Rectangle2D.Double(
				0.0, 0.0, fontsize.width, fontsize.height + databaseObject.getIcon().getIconHeight() + 10);
		
	}
	
	
}

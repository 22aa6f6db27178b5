/*
 * Extends ActorShape with an EntityVertexView and a column list that is fetched once from the
 * host's table metadata and then cached. computeBounds sizes the cell at origin 0,0 from the
 * current label font. The layout is a bold title line with the renderer's icon, then one
 * smaller-font row per column, each showing a name and a type.
 */
package com.alvino.regraph.shapes;

import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.tableeditor.TEColumn;
import com.alvino.ifxstudio.api.tableeditor.TETableMetaData;
import com.alvino.regraph.util.PrintSettings;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.geom.Rectangle2D;

import javax.swing.JLabel;

import org.jgraph.graph.VertexView;

/**
 * The vertex of a view: its title and its columns, from the host's table metadata.
 */
public class EntityCell extends ActorShape {

	private TEColumn[] columns;

	public EntityCell(DatabaseObject object, Object label, boolean isImporting) {
		super(object, label, isImporting);
	}

	public VertexView createView() {
		return new EntityVertexView(this);
	}

	public String getTitle() {
		return getLabel();
	}

	public TEColumn[] getColumns() {
		if (columns == null) {
			// A failed lookup or null metadata caches an empty array, so the host is not asked
			// again. A successful lookup queries the host twice.
			columns = metaData(getDatabaseObject()) == null ? new TEColumn[0] : metaData(getDatabaseObject()).getColumns();
		}
		return columns;
	}

	/** The host's metadata of a table or view, null when it has none. */
	static TETableMetaData metaData(DatabaseObject object) {
		try {
			return object.getAccessor().getTableMetaData(object);
		} catch (Exception e) {
			return null;
		}
	}

	/** The widest of the rows' texts, each a name and a type. */
	static int rowWidth(TEColumn[] columns, FontMetrics fm) {
		int names = 0, types = 0;
		for (int i = 0; i < columns.length; i++) {
			// A column with no type string falls back to the generic name of its column type.
			String type = columns[i].getType() != null ? columns[i].getType() : columns[i].getColumnType().getGenericTypeName();
			names = Math.max(names, fm.stringWidth(columns[i].getName()));
			types = Math.max(types, fm.stringWidth(type));
		}
		// The widest name and the widest type are measured separately and added, so the two text
		// columns line up across rows.
		return names + types + 4 * PrintSettings.vSpacing;
	}

	public Rectangle2D computeBounds() {
		Font font = new JLabel().getFont();
		FontMetrics bold = new JLabel().getFontMetrics(new Font(font.getName(), Font.BOLD, font.getSize()));
		FontMetrics small = new JLabel().getFontMetrics(new Font(font.getName(), Font.PLAIN, font.getSize() - 1));
		TEColumn[] rows = getColumns();
		int title = EntityRenderer.icon.getIconWidth() + bold.stringWidth(getTitle()) + 3 * PrintSettings.vSpacing;
		// Example: with no columns, the final height is the taller of the small-font line and the
		// icon, plus five border sizes in all.
		int height = Math.max(small.getHeight(), EntityRenderer.icon.getIconHeight()) + 3 * PrintSettings.borderSize
				+ rows.length * small.getHeight();
		return new Rectangle2D.Double(0, 0, Math.max(title, rowWidth(rows, small)) + 2 * PrintSettings.vSpacing,
				height + 2 * PrintSettings.borderSize);
	}
}

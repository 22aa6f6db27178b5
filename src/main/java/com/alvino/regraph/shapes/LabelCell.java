/*
 * Models a diagram vertex for a table, loading its columns and indexes lazily, once, from
 * EntityCell.metaData of the wrapped database object. createView hands drawing to a
 * LabelVertexView. computeBounds sizes the box from the default label font, the
 * TableVertexRenderer icons and the PrintSettings spacings: a header line, a line per column and,
 * when there are indexes, a line per index.
 */
package com.alvino.regraph.shapes;

import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.tableeditor.TEColumn;
import com.alvino.ifxstudio.api.tableeditor.TEIndex;
import com.alvino.ifxstudio.api.tableeditor.TETableMetaData;
import com.alvino.regraph.util.PrintSettings;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.geom.Rectangle2D;

import javax.swing.JLabel;

import org.jgraph.JGraph;
import org.jgraph.graph.VertexView;

/**
 * The vertex of a table: its name, its columns with their keys and its indexes, from the host's
 * table metadata.
 */
public class LabelCell extends ActorShape {

	/**
	 * Null until the first getColumns call, which fills indexes in the same step; both then stay
	 * cached.
	 */
	private TEColumn[] columns;
	private TEIndex[] indexes;
	/**
	 * Transient, so Java serialization of the cell leaves the graph out.
	 */
	private transient JGraph graph;

	public LabelCell(DatabaseObject object, Object label, boolean isImporting) {
		super(object, label, isImporting);
	}

	public VertexView createView() {
		return new LabelVertexView(this);
	}

	public JGraph getGraph() {
		return graph;
	}

	public void setGraph(JGraph graph) {
		this.graph = graph;
	}

	public TEColumn[] getColumns() {
		if (columns == null) {
			TETableMetaData metaData = EntityCell.metaData(getDatabaseObject());
			// Without metadata both become empty arrays, so callers never get null and the box
			// holds only its header.
			columns = metaData == null ? new TEColumn[0] : metaData.getColumns();
			indexes = metaData == null ? new TEIndex[0] : metaData.getIndexes();
		}
		return columns;
	}

	public TEIndex[] getIndexes() {
		// Called for its side effect: it loads indexes, which is null before any getColumns call.
		getColumns();
		return indexes;
	}

	public Rectangle2D computeBounds() {
		Font font = new JLabel().getFont();
		// The name is measured in bold at the default size, the rows in a plain face one point
		// smaller.
		FontMetrics bold = new JLabel().getFontMetrics(new Font(font.getName(), Font.BOLD, font.getSize()));
		FontMetrics small = new JLabel().getFontMetrics(new Font(font.getName(), Font.PLAIN, font.getSize() - 1));
		TEColumn[] rows = getColumns();
		// Room kept at the left of every column row for the primary key icon.
		int key = TableVertexRenderer.primaryKeyIcon.getIconWidth() + PrintSettings.vSpacing;
		int width = Math.max(TableVertexRenderer.tableIcon.getIconWidth() + bold.stringWidth(getLabel())
				+ 3 * PrintSettings.vSpacing, key + EntityCell.rowWidth(rows, small));
		int height = Math.max(small.getHeight(), TableVertexRenderer.tableIcon.getIconHeight())
				+ 3 * PrintSettings.borderSize + rows.length * small.getHeight();
		// Reads the field directly, which works because getColumns ran above.
		if (indexes.length > 0) {
			height += 4 * PrintSettings.borderSize + indexes.length * small.getHeight();
		}
		// Each index line reads as its name followed by its column names, and it can widen the
		// box.
		for (int i = 0; i < indexes.length; i++) {
			StringBuffer text = new StringBuffer(indexes[i].getName());
			TEColumn[] indexColumns = indexes[i].getColumnList();
			for (int c = 0; c < indexColumns.length; c++) {
				text.append(' ').append(indexColumns[c].getName());
			}
			width = Math.max(width, TableVertexRenderer.indexIcon.getIconWidth() + small.stringWidth(text.toString())
					+ 3 * PrintSettings.vSpacing);
		}
		// Bounds start at the origin, padded by two spacings across and two border sizes down.
		return new Rectangle2D.Double(0, 0, width + 2 * PrintSettings.vSpacing, height + 2 * PrintSettings.borderSize);
	}
}

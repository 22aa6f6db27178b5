// Stand-in for the host IDE's table metadata: columns, keys and indexes read from the table's CREATE TABLE
// and the script's CREATE INDEX statements; a view's columns from the column list of its CREATE VIEW.
package com.alvino.ifxstudio.api.db;

import com.alvino.ifxstudio.api.tableeditor.ColumnType;
import com.alvino.ifxstudio.api.tableeditor.TEColumn;
import com.alvino.ifxstudio.api.tableeditor.TEConstraint;
import com.alvino.ifxstudio.api.tableeditor.TEIndex;
import com.alvino.ifxstudio.api.tableeditor.TETableMetaData;
import com.alvino.ifxstudio.informix.tableeditor.IfxColumn;
import com.alvino.ifxstudio.informix.tableeditor.IfxConstraint;
import com.alvino.ifxstudio.informix.tableeditor.IfxIndex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class ScriptTableMetaData implements TETableMetaData {

	final ScriptObject table;
	final List columns = new ArrayList();
	final List constraints = new ArrayList();
	final List indexes = new ArrayList();
	/** per foreign key constraint: { referenced table name, referenced column names (List) } */
	final HashMap references = new HashMap();

	ScriptTableMetaData(ScriptObject table) {
		this.table = table;
		ScriptDatabase.Tokens t = new ScriptDatabase.Tokens(table.text);
		int open = 0;
		while (open < t.size() && t.code(open) != '(') {
			open++;
		}
		if (table.getType() == 4 && open != (t.code(3) == '.' ? 5 : 3)) {
			// a view's columns are the list after its name, when it has one
			open = t.size();
		}
		int end = t.close(open);
		for (int start = open + 1, i = start; i <= end && start < end; i++) {
			if (i == end || t.code(i) == ',') {
				element(t, start, i);
				start = i + 1;
			} else if (t.code(i) == '(') {
				i = t.close(i);
			}
		}
	}

	/** One element of the column list, tokens start to end (exclusive). */
	private void element(ScriptDatabase.Tokens t, int start, int end) {
		String name = null;
		if (t.is(start, "CONSTRAINT")) {
			name = t.text(start + 1);
			start += 2;
		}
		if (t.is(start, "PRIMARY", "UNIQUE", "DISTINCT", "FOREIGN", "CHECK")) {
			int open = start + (t.is(start, "PRIMARY", "FOREIGN") ? 2 : 1);
			boolean check = t.is(start, "CHECK");
			IfxConstraint constraint = constraint(t, t.is(start, "PRIMARY") ? "P" : t.is(start, "FOREIGN") ? "R"
					: check ? "C" : "U", check ? new ArrayList() : names(t, open), t.close(open) + 1, end, name);
			if (check) {
				constraint.setExpression(t.source.substring(t.offset(open), t.end(t.close(open))));
			}
			return;
		}
		int typeEnd = start + 1;
		while (typeEnd < end && !t.is(typeEnd, "NOT", "NULL", "PRIMARY", "REFERENCES", "UNIQUE", "DISTINCT",
				"DEFAULT", "CHECK", "CONSTRAINT")) {
			typeEnd = t.code(typeEnd) == '(' ? t.close(typeEnd) + 1 : typeEnd + 1;
		}
		final String generic = typeEnd > start + 1 ? t.text(start + 1).toUpperCase(Locale.ROOT) : "";
		ColumnType type = () -> generic;
		boolean notNull = false;
		for (int i = typeEnd; i < end; i++) {
			notNull |= t.is(i, "NOT") && t.is(i + 1, "NULL");
		}
		IfxColumn column = new IfxColumn(ScriptDatabase.unquote(t.text(start)), type, columns.size() + 1, null,
				!notNull, null, null, false);
		column.setType(typeEnd > start + 1 ? t.source.substring(t.offset(start + 1), t.end(typeEnd - 1)) : null);
		columns.add(column);
		List own = new ArrayList();
		own.add(column.getName());
		for (int i = typeEnd; i < end; i++) {
			if (t.is(i, "PRIMARY", "UNIQUE", "DISTINCT") || t.is(i, "REFERENCES")) {
				constraint(t, t.is(i, "PRIMARY") ? "P" : t.is(i, "REFERENCES") ? "R" : "U", own,
						t.is(i, "PRIMARY") ? i + 2 : i, end, null);
				i = end;
			}
		}
	}

	/** The column names in the parentheses at open. */
	private static List names(ScriptDatabase.Tokens t, int open) {
		List names = new ArrayList();
		for (int i = open + 1, end = t.close(open); i < end; i++) {
			if (t.code(i) != ',') {
				names.add(ScriptDatabase.unquote(t.text(i)));
			}
		}
		return names;
	}

	/** A constraint over the columns; for "R" the REFERENCES clause follows at from; CONSTRAINT name at the end. */
	private IfxConstraint constraint(ScriptDatabase.Tokens t, String type, List columnNames, int from, int end, String name) {
		Object[] reference = null;
		for (int i = from; i < end; i++) {
			if (t.is(i, "CONSTRAINT")) {
				name = t.text(i + 1);
			} else if (t.is(i, "REFERENCES")) {
				String[] target = t.name(i + 1);
				int open = i + (target[0] == null ? 2 : 4);
				reference = new Object[] { target[1], t.code(open) == '(' ? names(t, open) : new ArrayList() };
			}
		}
		int id = constraints.size() + 1;
		if (name == null) {
			name = type.toLowerCase(Locale.ROOT) + table.getID() + "_" + id;
		}
		IfxConstraint constraint = new IfxConstraint(name, table.getOwner(), type, null, table.getID() * 100 + id);
		constraint.setTable(table);
		TEColumn[] keyColumns = new TEColumn[columnNames.size()];
		for (int c = 0; c < keyColumns.length; c++) {
			keyColumns[c] = column((String) columnNames.get(c));
			if (keyColumns[c] instanceof IfxColumn && type.equals("P")) {
				((IfxColumn) keyColumns[c]).setPrimaryKey(true);
			} else if (keyColumns[c] instanceof IfxColumn && type.equals("R")) {
				((IfxColumn) keyColumns[c]).setForeignKey(true);
			}
		}
		IfxIndex index = new IfxIndex(name, table.getOwner(), keyColumns, null, true);
		index.setType(type.equals("R") ? "D" : "U");
		constraint.setIndex(index);
		constraints.add(constraint);
		if (reference != null) {
			references.put(constraint, reference);
		}
		return constraint;
	}

	TEColumn column(String name) {
		for (int i = 0; i < columns.size(); i++) {
			TEColumn column = (TEColumn) columns.get(i);
			if (column.getName().equalsIgnoreCase(name)) {
				return column;
			}
		}
		return null;
	}

	/** Links foreign keys to the referenced tables' keys and picks up this table's CREATE INDEX statements. */
	void resolve(HashMap tables, List indexStatements) {
		Object[] foreign = references.keySet().toArray();
		for (int f = 0; f < foreign.length; f++) {
			Object[] reference = (Object[]) references.get(foreign[f]);
			ScriptTableMetaData target = (ScriptTableMetaData) tables.get(table.getAccessor() instanceof ScriptDatabase
					? ((ScriptDatabase) table.getAccessor()).findTable((String) reference[0]) : null);
			if (target != null) {
				((IfxConstraint) foreign[f]).setRefConstraint(target.key((List) reference[1]));
			}
		}
		for (int s = 0; s < indexStatements.size(); s++) {
			ScriptDatabase.Tokens t = new ScriptDatabase.Tokens((String) indexStatements.get(s));
			int at = 1;
			boolean unique = false, clustered = false;
			for (; at < t.size() && !t.is(at, "INDEX"); at++) {
				unique |= t.is(at, "UNIQUE", "DISTINCT");
				clustered |= t.is(at, "CLUSTER");
			}
			String[] name = t.name(at + 1);
			int on = at + (name[0] == null ? 2 : 4);
			String[] tableName = t.name(on + 1);
			int open = on + (tableName[0] == null ? 2 : 4);
			if (!t.is(on, "ON") || !tableName[1].equalsIgnoreCase(table.getName())) {
				continue;
			}
			List names = names(t, open);
			TEColumn[] indexColumns = new TEColumn[names.size()];
			for (int c = 0; c < indexColumns.length; c++) {
				indexColumns[c] = column((String) names.get(c));
			}
			IfxIndex index = new IfxIndex(name[1], name[0] != null ? name[0] : table.getOwner(), indexColumns, null, true);
			index.setType(unique ? "U" : "D");
			index.setClustered(clustered);
			indexes.add(index);
		}
	}

	/** The primary key, or the unique constraint over the columns when they are named and differ from it. */
	TEConstraint key(List columnNames) {
		TEConstraint found = null;
		for (int i = 0; i < constraints.size(); i++) {
			TEConstraint constraint = (TEConstraint) constraints.get(i);
			if (constraint.getType().equals("P") && found == null) {
				found = constraint;
			} else if (constraint.getType().equals("U") && !columnNames.isEmpty() && sameColumns(constraint, columnNames)) {
				return constraint;
			}
		}
		return found;
	}

	private static boolean sameColumns(TEConstraint constraint, List columnNames) {
		TEColumn[] keyColumns = constraint.getIndex().getColumnList();
		if (keyColumns.length != columnNames.size()) {
			return false;
		}
		for (int i = 0; i < keyColumns.length; i++) {
			if (keyColumns[i] == null || !keyColumns[i].getName().equalsIgnoreCase((String) columnNames.get(i))) {
				return false;
			}
		}
		return true;
	}

	public String[] getCreateSQL(int options) {
		return table.text.split("\n");
	}

	public TEColumn[] getColumns() {
		return (TEColumn[]) columns.toArray(new TEColumn[columns.size()]);
	}

	public TEIndex[] getIndexes() {
		return (TEIndex[]) indexes.toArray(new TEIndex[indexes.size()]);
	}

	public TEConstraint[] getConstraints() {
		return (TEConstraint[]) constraints.toArray(new TEConstraint[constraints.size()]);
	}
}

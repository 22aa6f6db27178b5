/*
 * Rebuilds a database object from the XML node that write produced and serves it, without a
 * connection, as both the DatabaseObject and its TETableMetaData. write records identity, kind and
 * source text for every object, and for types 1 and 4 also the columns, indexes and outgoing
 * foreign keys read from the live accessor. The constructor turns column and index nodes into Ifx
 * table-editor objects at once but sets foreign-key nodes aside. resolveForeignKeys must then run
 * once, after every object of the graph exists, to turn those nodes into constraints that point at
 * their targets.
 */
package com.alvino.refanalyzer.impl;

import com.alvino.ifxstudio.api.db.BasicDatabaseObject;
import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.tableeditor.TEColumn;
import com.alvino.ifxstudio.api.tableeditor.TEConstraint;
import com.alvino.ifxstudio.api.tableeditor.TEIndex;
import com.alvino.ifxstudio.api.tableeditor.TETableMetaData;
import com.alvino.ifxstudio.informix.tableeditor.IfxColumn;
import com.alvino.ifxstudio.informix.tableeditor.IfxConstraint;
import com.alvino.ifxstudio.informix.tableeditor.IfxIndex;
import com.andrix.xml.AxmlNode;

import java.util.Arrays;
import java.util.List;
import java.util.Vector;

/**
 * A database object as a saved reference graph holds it: kind, name, owner, database, source text, and a
 * table's or view's columns and indexes, so that the graph needs no database.
 */
class SavedObject extends BasicDatabaseObject implements TETableMetaData {
	private final int type;
	private final int id;
	private final String database;
	private final String typeDescription;
	private final String syntax;
	private final TEColumn[] columns;
	private final TEIndex[] indexes;
	/**
	 * Empty until resolveForeignKeys runs, and it holds only the foreign keys that method builds.
	 */
	private final Vector constraints = new Vector();
	// the foreign-key nodes, made into constraints once every object of the graph is read
	private final Vector foreignKeys = new Vector();

	/** Reads an object written by write(). */
	SavedObject(SavedDatabase accessor, AxmlNode node) {
		super(accessor, node.getAttribute("owner"), node.getAttribute("name"));
		type = node.getAttributeInt("type");
		id = node.getAttributeInt("id");
		database = node.getAttribute("database");
		typeDescription = node.getAttribute("kind");
		syntax = node.getAttribute("syntax");
		Vector columns = new Vector();
		Vector indexes = new Vector();
		for (AxmlNode child = node.getFirstChild(); child != null; child = child.next()) {
			if (child.getTag().equals("column")) {
				// The generic type name becomes a SimpleColumnType; the specific type string is
				// set separately below.
				IfxColumn column = new IfxColumn(child.getAttribute("name"), new SimpleColumnType(child.getAttribute("generic")),
						child.getAttributeInt("position"), this, true, null, null, false);
				column.setType(child.getAttribute("type"));
				column.setPrimaryKey(child.getAttributeBool("primary"));
				column.setForeignKey(child.getAttributeBool("foreign"));
				columns.add(column);
			} else if (child.getTag().equals("index")) {
				Vector keys = new Vector();
				for (AxmlNode key = child.getFirstChild(); key != null; key = key.next()) {
					// Keys are looked up among the columns read so far, which works because write
					// emits every column before any index; an unknown name adds a null entry.
					keys.add(column(columns, key.getAttribute("name")));
				}
				IfxIndex index = new IfxIndex(child.getAttribute("name"), child.getAttribute("owner"),
						(TEColumn[]) keys.toArray(new TEColumn[keys.size()]), this, true);
				index.setType(child.getAttribute("type"));
				index.setClustered(child.getAttributeBool("clustered"));
				indexes.add(index);
			} else if (child.getTag().equals("foreign")) {
				foreignKeys.add(child);
			}
		}
		this.columns = (TEColumn[]) columns.toArray(new TEColumn[columns.size()]);
		this.indexes = (TEIndex[]) indexes.toArray(new TEIndex[indexes.size()]);
	}

	/** Writes what the object is, and a table's or view's columns and indexes from its metadata. */
	static void write(AxmlNode node, DatabaseObject object) throws Exception {
		node.setAttribute("id", object.getID());
		node.setAttribute("type", object.getType());
		node.setAttribute("name", object.getName());
		node.setAttribute("owner", object.getOwner());
		node.setAttribute("database", object.getDatabase());
		node.setAttribute("kind", object.getTypeDescription());
		// Flags 0, 0 are passed for the text; the saved text is later returned whatever arguments
		// getSyntax receives.
		node.setAttribute("syntax", object.getSyntax(0, 0));
		// Only objects of type 1 or 4 go on to have their metadata read; all others end here.
		if (object.getType() != 1 && object.getType() != 4) {
			return;
		}
		// Metadata comes from the object's own accessor, which may throw;
		// ObservableGraph.createXML wraps such failures.
		TETableMetaData metaData = object.getAccessor().getTableMetaData(object);
		TEColumn[] columns = metaData.getColumns();
		for (int i = 0; i < columns.length; i++) {
			AxmlNode column = node.addNode("column");
			column.setAttribute("name", columns[i].getName());
			column.setAttribute("type", columns[i].getType());
			column.setAttribute("generic", columns[i].getColumnType().getGenericTypeName());
			column.setAttribute("position", columns[i].getPhysicalPosition());
			column.setAttribute("primary", columns[i].isPrimaryKey());
			column.setAttribute("foreign", columns[i].isForeignKey());
		}
		TEIndex[] indexes = metaData.getIndexes();
		for (int i = 0; i < indexes.length; i++) {
			AxmlNode index = node.addNode("index");
			index.setAttribute("name", indexes[i].getName());
			index.setAttribute("owner", indexes[i].getOwner());
			index.setAttribute("type", indexes[i].getType());
			index.setAttribute("clustered", indexes[i].isClustered());
			TEColumn[] keys = indexes[i].getColumnList();
			for (int k = 0; k < keys.length; k++) {
				index.addNode("key").setAttribute("name", keys[k].getName());
			}
		}
		TEConstraint[] constraints = metaData.getConstraints();
		for (int i = 0; i < constraints.length; i++) {
			TEConstraint key = constraints[i].getRefConstraint();
			// Only constraints that refer to another constraint whose table is a DatabaseObject
			// are saved, because the target must be named by its id.
			if (key != null && key.getTable() instanceof DatabaseObject) {
				AxmlNode foreign = node.addNode("foreign");
				foreign.setAttribute("name", constraints[i].getName());
				foreign.setAttribute("target", ((DatabaseObject) key.getTable()).getID());
				// A constraint without an index writes a foreign node with no keys.
				TEColumn[] keys = constraints[i].getIndex() == null ? new TEColumn[0] : constraints[i].getIndex().getColumnList();
				for (int k = 0; k < keys.length; k++) {
					foreign.addNode("key").setAttribute("name", keys[k].getName());
				}
			}
		}
	}

	/** Makes the foreign keys to the tables of the graph, by their id. */
	void resolveForeignKeys(java.util.Map objectsById) {
		// Each call adds the constraints again, so this must run once per object, after the whole
		// graph is read.
		for (int i = 0; i < foreignKeys.size(); i++) {
			AxmlNode node = (AxmlNode) foreignKeys.get(i);
			SavedObject target = (SavedObject) objectsById.get(node.getAttribute("target"));
			// Keys to objects outside the graph are dropped, so no constraint refers to a missing
			// object.
			if (target == null) {
				continue;
			}
			Vector keys = new Vector();
			for (AxmlNode key = node.getFirstChild(); key != null; key = key.next()) {
				keys.add(column(Arrays.asList(columns), key.getAttribute("name")));
			}
			// Example: a node named fk1 with target "12" and key cust_id yields an "R" constraint
			// fk1 on this object, indexed on cust_id. Its referenced constraint is a "P" named
			// after object 12 and set on that object. BaseReferenceLink.getColumnName then reports
			// cust_id.
			IfxConstraint foreign = new IfxConstraint(node.getAttribute("name"), getOwner(), "R", this, 0);
			foreign.setTable(this);
			foreign.setIndex(new IfxIndex(node.getAttribute("name"), getOwner(), (TEColumn[]) keys.toArray(new TEColumn[keys.size()]), this, true));
			IfxConstraint primary = new IfxConstraint(target.getName(), target.getOwner(), "P", target, 0);
			primary.setTable(target);
			foreign.setRefConstraint(primary);
			constraints.add(foreign);
		}
	}

	private static TEColumn column(List columns, String name) {
		// The name must match exactly, including case; the first match wins, and null means there
		// is no such column.
		for (int i = 0; i < columns.size(); i++) {
			if (((TEColumn) columns.get(i)).getName().equals(name)) {
				return (TEColumn) columns.get(i);
			}
		}
		return null;
	}

	public int getType() {
		return type;
	}

	public int getID() {
		return id;
	}

	public String getDatabase() {
		return database;
	}

	public String getTypeDescription() {
		return typeDescription;
	}

	public String getSyntax(int options, int flags) {
		return syntax;
	}

	public String[] getCreateSQL(int options) {
		// Each saved line becomes one element; text without a newline yields a single element.
		return syntax.split("\n");
	}

	public TEColumn[] getColumns() {
		return columns;
	}

	public TEIndex[] getIndexes() {
		return indexes;
	}

	public TEConstraint[] getConstraints() {
		// Returns a new array on each call, so callers cannot change the stored list through it.
		return (TEConstraint[]) constraints.toArray(new TEConstraint[constraints.size()]);
	}
}

/*
 * Builds a reference graph breadth first. build seeds a queue with the distinct roots at distance
 * 0. Each dequeued object is added to graph.objects and, unless the depth limit is reached, its
 * references are found, new targets are queued one level further, and links to the same target are
 * merged. Every object and link is announced through graph.fire, and a ProgressListener attached
 * only for the duration of build turns those events into progress. After building, analyze sorts
 * the objects and links.
 */
package com.alvino.refanalyzer.impl;

import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.tableeditor.TEConstraint;
import com.alvino.ifxstudio.api.tableeditor.TETableMetaData;
import com.alvino.ifxstudio.api.workspace.ProgressController;
import com.alvino.sqlparse.SqlReferenceParser;
import com.alvino.sqlparse.SqlToken;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Vector;

/**
 * Builds reference graphs: from the roots it follows, up to the graph's depth (negative: all levels),
 * the objects that a view's, procedure's or trigger's source names and a table's foreign keys,
 * resolved to the database's objects. Several references between two objects become one composite link.
 */
public class Analyzer {
	/** Event types: the first announces minus the expected work; then an object or a link was added. */
	static final int OBJECT_ADDED = 1;
	static final int LINK_ADDED = 2;

	public ProgressController progress = new ProgressController();

	/** Fills the graph from its roots; stops, with graph.canceled set, once the progress is cancelled. */
	public ObservableGraph analyze(ObservableGraph graph, long options) throws Exception {
		ProgressListener listener = new ProgressListener(this);
		// Attached only around build and removed in finally, so a failure does not leave the
		// listener on the graph.
		graph.addReferenceGraphListener(listener);
		try {
			build(graph);
		} finally {
			graph.removeReferenceGraphListener(listener);
		}
		Collections.sort(graph.objects, new LinkComparator(null));
		Collections.sort(graph.links, new NodeOrderComparator(this));
		return graph;
	}

	private void build(ObservableGraph graph) throws Exception {
		// Maps each DatabaseObject to its single ComparableReference, so every object becomes one
		// node however often it is reached.
		HashMap references = new HashMap();
		// queue and distances are parallel: entry q of distances is the level of queue entry q.
		Vector queue = new Vector();
		Vector distances = new Vector();
		int total = 0;
		for (int i = 0; i < graph.roots.length; i++) {
			// The expected work is the largest object count among the roots' databases; a root
			// without an accessor counts 0.
			total = Math.max(total, graph.roots[i].getAccessor() == null ? 0 : graph.roots[i].getAccessor().getObjects().length);
			if (!references.containsKey(graph.roots[i])) {
				references.put(graph.roots[i], new ComparableReference(graph.roots[i]));
				queue.add(graph.roots[i]);
				distances.add(Integer.valueOf(0));
			}
		}
		// The first event carries minus the expected work, at least 1: roots in databases of 50
		// and 80 objects give -80, and no objects give -1.
		graph.fire(new ReferenceEvent(graph, -Math.max(1, total), (ComparableReference) null));
		// queue.size() is read on every pass, so targets appended during a pass are processed in
		// turn; the loop stops early once graph.canceled is set.
		for (int q = 0; q < queue.size() && !graph.canceled; q++) {
			DatabaseObject object = (DatabaseObject) queue.get(q);
			ComparableReference source = (ComparableReference) references.get(object);
			graph.objects.add(source);
			graph.fire(new ReferenceEvent(graph, OBJECT_ADDED, source));
			int distance = ((Integer) distances.get(q)).intValue();
			// A negative depth means no limit. With depth 1 the roots' references are followed,
			// and objects at distance 1 are added but not expanded.
			if (graph.depth >= 0 && distance >= graph.depth) {
				continue;
			}
			LinkedHashMap byTarget = new LinkedHashMap();
			Vector found = findReferences(object);
			for (int f = 0; f < found.size(); f++) {
				DatabaseObject targetObject = (DatabaseObject) ((Object[]) found.get(f))[0];
				BaseReferenceLink link = (BaseReferenceLink) ((Object[]) found.get(f))[1];
				// Cycles end here: an object already seen is linked to but never queued again.
				if (!references.containsKey(targetObject)) {
					references.put(targetObject, new ComparableReference(targetObject));
					queue.add(targetObject);
					distances.add(Integer.valueOf(distance + 1));
				}
				link.source = source;
				link.target = (ComparableReference) references.get(targetObject);
				Vector group = (Vector) byTarget.get(link.target);
				if (group == null) {
					byTarget.put(link.target, group = new Vector());
				}
				group.add(link);
			}
			// Groups keep the order in which their targets were first found.
			Object[] groups = byTarget.values().toArray();
			for (int g = 0; g < groups.length; g++) {
				Vector children = (Vector) groups[g];
				BaseReferenceLink link = (BaseReferenceLink) children.get(0);
				// Two or more links to one target become one composite link over the sorted
				// originals; a single link is used as it is.
				if (children.size() > 1) {
					Collections.sort(children, new NodeCountComparator(this));
					link = new CompositeReferenceLink(link.source, link.target, children);
				}
				graph.links.add(link);
				graph.fire(new ReferenceEvent(graph, LINK_ADDED, link));
			}
		}
	}

	/**
	 * The object's references, each { target DatabaseObject, link without its ends }: a table's foreign
	 * keys, else the objects its source names, in source order.
	 */
	private Vector findReferences(DatabaseObject object) throws Exception {
		Vector found = new Vector();
		// Type 1 objects, the ones read through table metadata, take their links from foreign keys
		// instead of from source references.
		if (object.getType() == 1) {
			TETableMetaData metaData = object.getAccessor().getTableMetaData(object);
			String sql = createSql(metaData);
			// A mutable copy, so a token can be removed once a key has used it.
			Vector tokens = new Vector(java.util.Arrays.asList(SqlReferenceParser.findReferences(sql)));
			TEConstraint[] constraints = metaData.getConstraints();
			for (int i = 0; i < constraints.length; i++) {
				TEConstraint key = constraints[i].getRefConstraint();
				// Constraints without a referenced constraint, or whose table is not a
				// DatabaseObject, add no link.
				if (key == null || !(key.getTable() instanceof DatabaseObject)) {
					continue;
				}
				DatabaseObject target = (DatabaseObject) key.getTable();
				BaseReferenceLink link = new BaseReferenceLink(null, null, SqlReferenceParser.TABLE_REFERENCE);
				link.name = constraints[i].getName();
				link.linkData = constraints[i];
				link.linkState = BaseReferenceLink.FOREIGN_KEY;
				for (int t = 0; t < tokens.size(); t++) {
					SqlToken token = (SqlToken) tokens.get(t);
					// The first remaining token that names the target table gives the link its
					// context. Removing that token lets a second key to the same table take the
					// next mention. With no such token the context stays unset.
					if (token.getText().equalsIgnoreCase(target.getName())) {
						link.context = new SyntaxContext(sql, token);
						tokens.remove(t);
						break;
					}
				}
				found.add(new Object[] { target, link });
			}
			return found;
		}
		// Other objects use option 0 here, while the search and the interactive list read sources
		// with option 1.
		String sql = sourceOf(object, 0);
		SqlToken[] tokens = SqlReferenceParser.findReferences(sql);
		DatabaseObject[] all = object.getAccessor().getObjects();
		for (int i = 0; i < tokens.length; i++) {
			DatabaseObject target = resolve(all, tokens[i]);
			// Tokens that resolve to no object are skipped. A table named twice gives two links,
			// which build later merges into one composite.
			if (target != null) {
				BaseReferenceLink link = new BaseReferenceLink(null, null, tokens[i].getType());
				link.name = tokens[i].getText();
				link.linkState = BaseReferenceLink.SQL_REFERENCE;
				link.context = new SyntaxContext(sql, tokens[i]);
				found.add(new Object[] { target, link });
			}
		}
		return found;
	}

	/** The object's source: a table's CREATE statement from its metadata, else its syntax with the options. */
	public static String sourceOf(DatabaseObject object, int options) throws Exception {
		if (object.getType() == 1) {
			return createSql(object.getAccessor().getTableMetaData(object));
		}
		return object.getSyntax(options, 0);
	}

	/** A table's CREATE statement, its lines joined. */
	private static String createSql(TETableMetaData metaData) throws Exception {
		// The lines are joined with newlines, and the tokens parsed from this text give offsets
		// into the joined string.
		return String.join("\n", metaData.getCreateSQL(0));
	}

	/** The database object a reference names: a table or view, or a procedure or function; null if none. */
	public static DatabaseObject resolve(DatabaseObject[] objects, SqlToken reference) {
		// Routine references match only type 2 objects; all other references match type 1 or type
		// 4.
		boolean routine = reference.getType() == SqlReferenceParser.ROUTINE_REFERENCE;
		for (int i = 0; i < objects.length; i++) {
			int type = objects[i].getType();
			// Names are compared ignoring case. A qualifier, when present, must match the owner,
			// also ignoring case. The first match in array order wins.
			if ((routine ? type == 2 : type == 1 || type == 4) && objects[i].getName().equalsIgnoreCase(reference.getText())
					&& (reference.getQualifier() == null || reference.getQualifier().equalsIgnoreCase(objects[i].getOwner()))) {
				return objects[i];
			}
		}
		return null;
	}

	void reportProgress(ProgressController progress, int done, int maximum) {
		// Sets both fields directly; e.g. done 30 and maximum 80 leave the progress at 30 of 80.
		progress.maximum = maximum;
		progress.value = done;
	}
}

/*
 * Collects the objects and links of a reference graph in two vectors and passes change events to
 * registered listeners through fire. createXML writes depth, options and connection details taken
 * from the first object, then every object before every link. loadXML reads them back in document
 * order into SavedObject instances under one SavedDatabase, maps the ids that links name to their
 * ComparableReference, and resolves foreign keys once all objects exist.
 */
package com.alvino.refanalyzer.impl;

import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.reference.ReferenceGraph;
import com.alvino.ifxstudio.api.reference.ReferenceGraphEvent;
import com.alvino.ifxstudio.api.reference.ReferenceGraphListener;
import com.alvino.ifxstudio.api.reference.ReferenceLink;
import com.alvino.ifxstudio.api.reference.ReferenceObject;
import com.andrix.xml.AxmlNode;
import com.andrix.xml.Exemelable;

import java.util.HashMap;
import java.util.Vector;

/**
 * A reference graph that tells its listeners of each object and link added while it is built; it writes
 * itself to XML and reads itself back without a database.
 */
public class ObservableGraph implements ReferenceGraph, Exemelable {
	/**
	 * Set by the constructor; loadXML replaces it with an empty array because the graph node does
	 * not save roots.
	 */
	DatabaseObject[] roots;
	int depth;
	long options;
	final Vector objects = new Vector();
	final Vector links = new Vector();
	private final Vector listeners = new Vector();
	// set when the build was cancelled; the graph then holds what was built so far
	boolean canceled;

	public ObservableGraph(DatabaseObject[] roots, int depth, long options) {
		this.roots = roots;
		this.depth = depth;
		this.options = options;
	}

	public ReferenceObject[] getAllObjects() {
		return (ReferenceObject[]) objects.toArray(new ReferenceObject[objects.size()]);
	}

	public ReferenceLink[] getLinks() {
		return (ReferenceLink[]) links.toArray(new ReferenceLink[links.size()]);
	}

	public long getOptions() {
		return options;
	}

	public int getDepth() {
		return depth;
	}

	public void addReferenceGraphListener(ReferenceGraphListener listener) {
		listeners.add(listener);
	}

	public void removeReferenceGraphListener(ReferenceGraphListener listener) {
		listeners.remove(listener);
	}

	/** Writes depth, options, the database the objects came from, each object and each link. */
	public AxmlNode createXML(AxmlNode parent) {
		AxmlNode node = parent.addNode("graph");
		node.setAttribute("depth", depth);
		node.setAttribute("options", String.valueOf(options));
		// Server, database and user come from the first object's accessor alone; an empty graph
		// writes none, and loadXML then reads those attributes from a node that lacks them.
		if (!objects.isEmpty()) {
			DatabaseObject first = ((ComparableReference) objects.get(0)).getObject();
			node.setAttribute("server", first.getAccessor().getSession().getServerName());
			node.setAttribute("database", first.getAccessor().getDatabase());
			node.setAttribute("user", first.getAccessor().getUserName());
		}
		try {
			for (int i = 0; i < objects.size(); i++) {
				SavedObject.write(node.addNode("object"), ((ComparableReference) objects.get(i)).getObject());
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		// Links come after all objects so that, on reading, every id a link names is already in
		// the map.
		for (int i = 0; i < links.size(); i++) {
			((BaseReferenceLink) links.get(i)).createXML(node);
		}
		return node;
	}

	/** Reads the graph from the node createXML wrote; its objects stand for a database that is not connected. */
	public void loadXML(AxmlNode node) {
		depth = node.getAttributeInt("depth");
		// options is saved as a string because it is a long; parseLong throws if the attribute is
		// missing or not a number.
		options = Long.parseLong(node.getAttribute("options"));
		SavedDatabase database = new SavedDatabase(node.getAttribute("server"), node.getAttribute("database"),
				node.getAttribute("user"));
		HashMap references = new HashMap();
		HashMap objectsById = new HashMap();
		Vector errors = new Vector();
		// Objects and links are appended to the existing vectors, which are not cleared, so a
		// graph should be loaded only once.
		for (AxmlNode child = node.getFirstChild(); child != null; child = child.next()) {
			if (child.getTag().equals("object")) {
				SavedObject object = new SavedObject(database, child);
				database.objects.add(object);
				// Both maps key on the id as a string, the form in which link and foreign-key
				// nodes hold it.
				objectsById.put(String.valueOf(object.getID()), object);
				ComparableReference reference = new ComparableReference(object);
				references.put(String.valueOf(object.getID()), reference);
				objects.add(reference);
			} else if (child.getTag().equals(CompositeReferenceLink.tagNames[1])) {
				// A link node that has a nested children node is read as a CompositeReferenceLink.
				BaseReferenceLink link = child.getChildByTag(CompositeReferenceLink.tagNames[0]) != null
						? new CompositeReferenceLink() : new BaseReferenceLink();
				link.parseChildren(child, references, errors);
				// Links whose source or target id was not found are left out; their names go only
				// into errors, which is not read further.
				if (link.source != null && link.target != null) {
					links.add(link);
				}
			}
		}
		// Foreign keys are resolved only after the loop because a key may point to an object read
		// later in the file.
		for (int i = 0; i < database.objects.size(); i++) {
			((SavedObject) database.objects.get(i)).resolveForeignKeys(objectsById);
		}
		roots = new DatabaseObject[0];
	}

	void fire(ReferenceGraphEvent event) {
		// Copying the listeners first lets a listener add or remove listeners while an event is
		// delivered without disturbing this loop.
		Object[] all = listeners.toArray();
		for (int i = 0; i < all.length; i++) {
			((ReferenceGraphListener) all[i]).graphChanged(event);
		}
	}
}

package com.alvino.refanalyzer.impl;

import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.reference.ReferenceGraph;
import com.alvino.ifxstudio.api.reference.ReferenceGraphEvent;
import com.alvino.ifxstudio.api.reference.ReferenceGraphListener;
import com.alvino.ifxstudio.api.reference.ReferenceLink;
import com.alvino.ifxstudio.api.reference.ReferenceObject;

import java.util.Vector;

/**
 * A reference graph that tells its listeners of each object and link added while it is built.
 */
public class ObservableGraph implements ReferenceGraph {
	final DatabaseObject[] roots;
	final int depth;
	final long options;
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

	void fire(ReferenceGraphEvent event) {
		Object[] all = listeners.toArray();
		for (int i = 0; i < all.length; i++) {
			((ReferenceGraphListener) all[i]).graphChanged(event);
		}
	}
}

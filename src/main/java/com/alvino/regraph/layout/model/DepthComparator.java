/*
 * Sorts LayoutNode objects by descending depth, the longest path that follows the targets of
 * listFor's edges. Each node's depth is memoised in depths for the comparator's lifetime.
 */
package com.alvino.regraph.layout.model;

import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Orders nodes deepest first: by the longest chain of edges leaving them.
 */
class DepthComparator implements Comparator {

	private final LayeredLayout layout;
	// depths worked out so far, by node
	private final Map depths = new HashMap();

	DepthComparator(LayeredLayout layout) {
		this.layout = layout;
	}

	public int compare(Object o1, Object o2) {
		return Integer.compare(depth(o2, new HashSet()), depth(o1, new HashSet()));
	}

	// Nodes on the current path are not followed again, so cycles end.
	private int depth(Object node, Set path) {
		Integer known = (Integer) this.depths.get(node);
		if(known != null) {
			return known.intValue();
		}
		path.add(node);

		int depth = 0;
		for(Iterator edgeIterator = LayeredLayout.listFor(this.layout, node)
				.iterator(); edgeIterator.hasNext();) {
			LayoutNode target = ((LayoutEdge) edgeIterator.next()).getTarget();
			if(!path.contains(target)) {
				// Example: with edges a→b and b→c, depth gives c 0, b 1 and a 2. An edge back to a
				// node already on the path adds nothing, which is how a→b→a ends.
				depth = Math.max(depth(target, path) + 1, depth);
			}
		}
		path.remove(node);

		this.depths.put(node, Integer.valueOf(depth));
		return depth;
	}
}

/*
 * Empty implementations of both jgraph listener interfaces, so a subclass can override only the
 * callback it needs.
 */
package com.alvino.regraph.ui;

import org.jgraph.event.GraphLayoutCacheEvent;
import org.jgraph.event.GraphLayoutCacheListener;
import org.jgraph.event.GraphModelEvent;
import org.jgraph.event.GraphModelListener;

public class GraphChangeAdapter implements GraphLayoutCacheListener,GraphModelListener {

	public void graphLayoutCacheChanged(GraphLayoutCacheEvent event) {

	}

	public void graphChanged(GraphModelEvent event) {

	}

}

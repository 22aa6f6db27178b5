/*
 * Answers each rebuild request with a newly built ObservableGraph instead of changing the current
 * one; the current graph is consulted only for its roots.
 */
package com.alvino.refanalyzer.impl;

import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.reference.ReferenceGraph;

/**
 * The host's reference analyzer: builds the reference graph of database objects.
 */
public class ReferenceAnalyzer extends Analyzer implements com.alvino.ifxstudio.api.reference.ReferenceAnalyzer {

	/**
	 * The graph of the roots (the current graph's roots when none are given) up to the depth
	 * (negative: all levels).
	 */
	public ReferenceGraph rebuildGraph(ReferenceGraph current, DatabaseObject[] roots, int type, int depth, long options)
			throws Exception {
		if (roots == null) {
			// Roots fall back to the current graph's when it is an ObservableGraph, and to an
			// empty array otherwise.
			roots = current instanceof ObservableGraph ? ((ObservableGraph) current).roots : new DatabaseObject[0];
		}
		progress = new com.alvino.ifxstudio.api.workspace.ProgressController();
		return analyze(new ObservableGraph(roots, depth, options), options);
	}
}

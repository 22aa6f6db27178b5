/*
 * A named worker thread that holds the analyzer; the host passed to it is not kept.
 */
package com.alvino.regraph;

import com.alvino.ifxstudio.api.reference.ReferenceAnalyzer;

/**
 * A worker of a document that asks the reference analyzer for a graph.
 */
class AnalyzerThread extends Thread {
	ReferenceAnalyzer analyzer;

	AnalyzerThread(ActionHost host, String name) {
		super(name);
	}
}

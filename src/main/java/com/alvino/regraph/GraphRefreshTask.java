/*
 * A Runnable that only calls its ActionHost's showGraph, so the call can be queued.
 */
package com.alvino.regraph;

/**
 * Shows a document's new graph, on the Swing thread.
 */
class GraphRefreshTask implements Runnable {
	private final ActionHost host;

	GraphRefreshTask(ActionHost host) {
		this.host = host;
	}

	public void run() {
		host.showGraph();
	}
}

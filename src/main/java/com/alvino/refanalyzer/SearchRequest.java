/*
 * Bundles an analyzer, the graph it fills and option bits so that start can hand them to a new
 * AnalysisThread; each call of start launches another thread.
 */
package com.alvino.refanalyzer;

import com.alvino.refanalyzer.impl.Analyzer;
import com.alvino.refanalyzer.impl.ObservableGraph;

/**
 * An analysis to run in the background: the analyzer fills the target graph.
 */
class SearchRequest {
    Analyzer analyzer;
    ObservableGraph target;
    long options;

    SearchRequest(Analyzer analyzer, ObservableGraph target, long options) {
        this.analyzer = analyzer;
        this.target = target;
        this.options = options;
    }

    void start() {
        new AnalysisThread(this).start();
    }
}

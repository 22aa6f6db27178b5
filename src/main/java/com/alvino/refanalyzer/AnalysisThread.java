/*
 * Runs the owner's analyzer on the owner's target and options in its own thread; any exception is
 * printed and the thread simply ends.
 */
package com.alvino.refanalyzer;

class AnalysisThread extends Thread {
    private final SearchRequest owner;

    AnalysisThread (SearchRequest owner) {
        this.owner=owner;
    }

    public void run() {
        try {
            owner.analyzer.analyze(owner.target, owner.options);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}

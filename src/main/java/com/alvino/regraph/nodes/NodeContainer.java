/*
 * Implemented by explorer nodes, which NodeRegistry calls back through refreshTree after each
 * change to the saved list.
 */
package com.alvino.regraph.nodes;

/**
 * An explorer node that lists saved diagrams and shows them again when they or the connection change.
 */
public interface NodeContainer {

   void refreshTree();

   void handleConnectionChange(String server, String hostname, String database);
}

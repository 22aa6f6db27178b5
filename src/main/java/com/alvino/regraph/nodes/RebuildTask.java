package com.alvino.regraph.nodes;

import com.alvino.regraph.NodeRegistry;

/**
 * Rebuilds the list of saved diagrams: files gone from disk leave it, and the node shows it again.
 */
class RebuildTask implements Runnable {

   private final ServerNode node;

   RebuildTask(ServerNode node) {

      this.node = node;
   }

   public void run() {

      NodeRegistry.getInstance().dropMissingFiles();
      node.refreshTree();
   }
}

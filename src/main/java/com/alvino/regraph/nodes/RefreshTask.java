package com.alvino.regraph.nodes;

/**
 * Shows a server node's diagrams again.
 */
class RefreshTask implements Runnable {

   private final ServerNode node;

   RefreshTask(ServerNode node) {

      this.node = node;
   }

   public void run() {

      node.refreshTree();
   }
}

package com.alvino.regraph.nodes;

/**
 * Shows a server node's diagrams again after its connection changed.
 */
class ConnectionChangeTask implements Runnable {

   private final ServerNode node;

   ConnectionChangeTask(ServerNode node) {

      this.node = node;
   }

   public void run() {

      node.refreshTree();
   }
}

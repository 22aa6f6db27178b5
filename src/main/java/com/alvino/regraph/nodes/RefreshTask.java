package com.alvino.regraph.nodes;

class RefreshTask implements Runnable {

   private final ServerNode node;

   RefreshTask(ServerNode node) {

      this.node = node;
   }

   public void run() {

      node.refreshTree();
   }
}

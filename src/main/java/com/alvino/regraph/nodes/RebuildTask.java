/*
 * When run, asks the shared NodeRegistry to drop entries whose files are gone. The list is global,
 * so every server's entries are checked.
 */
package com.alvino.regraph.nodes;

import com.alvino.regraph.NodeRegistry;

/**
 * Rebuilds the list of saved diagrams: files gone from disk leave it, and the node shows it again.
 */
class RebuildTask implements Runnable {

   RebuildTask(ServerNode node) {
   }

   public void run() {

      // the registry shows the list again in every registered node, this one included
      NodeRegistry.getInstance().dropMissingFiles();
   }
}

package com.alvino.regraph;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class NodeAction extends AbstractAction {
   private final TreeController node;

   NodeAction(TreeController node) {
      this.node = node;
   }

   public void actionPerformed(ActionEvent e) {
	   TreeController.runPrimary(this.node);
   }
}

package com.alvino.regraph;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class NodeActionB extends AbstractAction {
   private final TreeController node;

   NodeActionB(TreeController node) {
      this.node = node;
   }

   public void actionPerformed(ActionEvent e) {
	   TreeController.runSecondary(this.node);
   }
}

/*
 * Swing action that passes its stored host to the static ActionHost.showProperties; the event
 * itself is ignored.
 */
package com.alvino.regraph;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class NodeActionB extends AbstractAction {
   private final ActionHost node;

   NodeActionB(ActionHost node) {
      this.node = node;
   }

   public void actionPerformed(ActionEvent e) {
	   ActionHost.showProperties(this.node);
   }
}

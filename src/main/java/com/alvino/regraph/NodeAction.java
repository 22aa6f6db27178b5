/*
 * Swing action that passes its stored host to the static ActionHost.openObject; the event itself
 * is ignored.
 */
package com.alvino.regraph;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class NodeAction extends AbstractAction {
   private final ActionHost node;

   NodeAction(ActionHost node) {
      this.node = node;
   }

   public void actionPerformed(ActionEvent e) {
	   ActionHost.openObject(this.node);
   }
}

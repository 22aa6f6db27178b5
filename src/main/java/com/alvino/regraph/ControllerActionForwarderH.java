/*
 * Action listener that calls the static ActionHost.runLayout with its stored host each time it
 * fires; the event itself is not used.
 */
package com.alvino.regraph;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ControllerActionForwarderH implements ActionListener {
   private final ActionHost target;

   ControllerActionForwarderH(ActionHost documentController) {
      this.target = documentController;
   }

   public void actionPerformed(ActionEvent e) {
      ActionHost.runLayout(this.target);
   }
}

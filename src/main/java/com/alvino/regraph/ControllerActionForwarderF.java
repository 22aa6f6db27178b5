/*
 * Action listener that calls the static ActionHost.runRefresh with its stored host each time it
 * fires; the event itself is not used.
 */
package com.alvino.regraph;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ControllerActionForwarderF implements ActionListener {
   private final ActionHost target;

   ControllerActionForwarderF(ActionHost documentController) {
      this.target = documentController;
   }

   public void actionPerformed(ActionEvent e) {
      ActionHost.runRefresh(this.target);
   }
}

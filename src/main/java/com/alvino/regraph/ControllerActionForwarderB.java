/*
 * Relays an ActionEvent to the ActionHost given at construction, passing the same event to its
 * layoutActionPerformed method.
 */
package com.alvino.regraph;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ControllerActionForwarderB implements ActionListener {
   private final ActionHost target;

   ControllerActionForwarderB(ActionHost documentController) {
      this.target = documentController;
   }

   public void actionPerformed(ActionEvent e) {
      this.target.layoutActionPerformed(e);
   }
}

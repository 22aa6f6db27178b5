/*
 * Relays an ActionEvent to the ActionHost given at construction, passing the same event to its
 * refreshActionPerformed method.
 */
package com.alvino.regraph;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ControllerActionForwarder implements ActionListener {
   private final ActionHost target;

   ControllerActionForwarder(ActionHost documentController) {
      this.target = documentController;
   }

   public void actionPerformed(ActionEvent e) {
      this.target.refreshActionPerformed(e);
   }
}

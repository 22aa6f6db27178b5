/*
 * Relays an ActionEvent to the ActionHost given at construction by calling its
 * refreshActionPerformed with the same event.
 */
package com.alvino.regraph;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ControllerActionForwarderG implements ActionListener {
   private final ActionHost controller;

   ControllerActionForwarderG(ActionHost controller) {
      this.controller = controller;
   }

   public void actionPerformed(ActionEvent e) {
      this.controller.refreshActionPerformed(e);
   }
}

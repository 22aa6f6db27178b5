/*
 * Relays an ActionEvent to the ActionHost given at construction by calling its
 * layoutActionPerformed with the same event.
 */
package com.alvino.regraph;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ControllerActionForwarderE implements ActionListener {
   private final ActionHost controller;

   ControllerActionForwarderE(ActionHost controller) {
      this.controller = controller;
   }

   public void actionPerformed(ActionEvent e) {
      this.controller.layoutActionPerformed(e);
   }
}

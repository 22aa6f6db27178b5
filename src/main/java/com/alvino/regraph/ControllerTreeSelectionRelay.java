/*
 * Forwards every tree selection change, event included, to the controller's onTreeSelection, so
 * the controller handles tree selection without implementing the listener itself.
 */
package com.alvino.regraph;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

class ControllerTreeSelectionRelay implements TreeSelectionListener {
   private final ActionHost controller;

   ControllerTreeSelectionRelay(ActionHost controller) {
      this.controller = controller;
   }

   public void valueChanged(TreeSelectionEvent e) {
      this.controller.onTreeSelection(e);
   }
}

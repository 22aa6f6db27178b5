/*
 * Forwards every list selection change, event included, to the controller's onListSelection,
 * letting one controller serve as the list's selection listener.
 */
package com.alvino.regraph;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class ControllerSelectionRelay implements ListSelectionListener {
   private final ActionHost controller;

   ControllerSelectionRelay(ActionHost controller) {
      this.controller = controller;
   }

   public void valueChanged(ListSelectionEvent e) {
      this.controller.onListSelection(e);
   }
}

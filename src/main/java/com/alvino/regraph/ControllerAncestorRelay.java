/*
 * Passes only ancestor-added events to the controller's onAncestorAdded. Removal and move
 * notifications are accepted and ignored, so the controller hears only when the component gains an
 * ancestor.
 */
package com.alvino.regraph;

import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

class ControllerAncestorRelay implements AncestorListener {
   private final ActionHost controller;

   ControllerAncestorRelay(ActionHost controller) {
      this.controller = controller;
   }

   public void ancestorAdded(AncestorEvent event) {
      this.controller.onAncestorAdded(event);
   }

   public void ancestorRemoved(AncestorEvent event) {
   }

   public void ancestorMoved(AncestorEvent event) {
   }
}

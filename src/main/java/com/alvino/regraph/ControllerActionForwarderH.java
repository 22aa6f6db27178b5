package com.alvino.regraph;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ControllerActionForwarderH implements ActionListener {
   private final EventTarget target;

   ControllerActionForwarderH(EventTarget documentController) {
      this.target = documentController;
   }

   public void actionPerformed(ActionEvent e) {
      EventTarget.runAlternate(this.target);
   }
}

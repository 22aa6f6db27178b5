package com.alvino.regraph;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ControllerActionForwarderF implements ActionListener {
   private final EventTarget target;

   ControllerActionForwarderF(EventTarget documentController) {
      this.target = documentController;
   }

   public void actionPerformed(ActionEvent e) {
      EventTarget.runDefault(this.target);
   }
}

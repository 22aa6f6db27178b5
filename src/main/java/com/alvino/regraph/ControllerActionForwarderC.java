package com.alvino.regraph;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ControllerActionForwarderC implements ActionListener {
   private final EventTarget target;

   ControllerActionForwarderC(EventTarget documentController) {
      this.target = documentController;
   }

   public void actionPerformed(ActionEvent e) {
      EventTarget.runDefault(this.target);
   }
}

package com.alvino.regraph;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ControllerActionForwarder implements ActionListener {
   private final EventTarget target;

   ControllerActionForwarder(EventTarget documentController) {
      this.target = documentController;
   }

   public void actionPerformed(ActionEvent e) {
      this.target.onPrimaryAction(e);
   }
}

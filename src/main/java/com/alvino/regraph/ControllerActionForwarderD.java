package com.alvino.regraph;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ControllerActionForwarderD implements ActionListener {
   private final EventTarget target;

   ControllerActionForwarderD(EventTarget documentController) {
      this.target = documentController;
   }

   public void actionPerformed(ActionEvent e) {
      EventTarget.getDelegate(this.target).execute();
   }
}

/*
 * Action listener that fetches the stored host's delegate through ActionHost.getDelegate and calls
 * execute on it; the event is not passed on.
 */
package com.alvino.regraph;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ControllerActionForwarderD implements ActionListener {
   private final ActionHost target;

   ControllerActionForwarderD(ActionHost documentController) {
      this.target = documentController;
   }

   public void actionPerformed(ActionEvent e) {
      ActionHost.getDelegate(this.target).execute();
   }
}

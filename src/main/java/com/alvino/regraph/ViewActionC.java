/*
 * Swing action with the given display name that calls zoomOut on its DiagramController each time
 * it fires.
 */
package com.alvino.regraph;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ViewActionC extends AbstractAction {
   private final DiagramController view;

   ViewActionC(DiagramController view, String name) {
      super(name);
      this.view = view;
   }

   public void actionPerformed(ActionEvent e) {
	   this.view.zoomOut();
   }
}

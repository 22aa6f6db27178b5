/*
 * Swing action with a display name that asks its StudioDocument to perform the action with code
 * 418910. Outside quiet mode, a null document makes it return without doing anything.
 */
package com.alvino.regraph;

import com.alvino.ifxstudio.api.workspace.StudioDocument;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class DocumentAction extends AbstractAction {
   private final DiagramController view;
   private final StudioDocument document;

   DocumentAction(DiagramController view, String name, StudioDocument document) {
      super(name);
      this.view = view;
      this.document = document;
   }

   public void actionPerformed(ActionEvent e) {
      if (!ActionHost.quietMode && this.document == null) {
         return;
      }

      this.document.performAction(418910);
   }
}

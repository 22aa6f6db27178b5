/*
 * Background job that waits half a second and then runs DelayedPanelSync on the Swing event
 * thread, blocking until it finishes. The view, name, document and progress window are fixed at
 * construction. The static getters are how DelayedPanelSync reads these private fields.
 */
package com.alvino.regraph;

import com.alvino.ifxstudio.api.workspace.PanelDocument;

import javax.swing.SwingUtilities;

class DelayedPanelTask implements Runnable {
   private final String name;
   private final DiagramController view;
   private final PanelDocument document;
   private final ProgressDialog window;

   DelayedPanelTask(DiagramController view, String name, PanelDocument document, ProgressDialog window) {
      this.view = view;
      this.name = name;
      this.document = document;
      this.window = window;
   }

   public void run() {
      try {
         // Half-second pause before the event-thread work; an interrupt only cuts the wait short
         // and is otherwise ignored.
         Thread.sleep(500L);
      } catch (InterruptedException e) {
         ;
      }

      try {
         // invokeAndWait blocks this thread until the sync step has run. If it throws, including a
         // failure raised inside the sync step, the trace is printed and the progress window is
         // hidden here as well.
         SwingUtilities.invokeAndWait(new DelayedPanelSync(this));
      } catch (Exception e) {
         e.printStackTrace();
         this.window.setVisible(false);
      }

   }

   static String getName(DelayedPanelTask task) {
      return task.name;
   }

   static DiagramController getView(DelayedPanelTask task) {
      return task.view;
   }

   static PanelDocument getDocument(DelayedPanelTask task) {
      return task.document;
   }

   static ProgressDialog getWindow(DelayedPanelTask task) {
      return task.window;
   }
}

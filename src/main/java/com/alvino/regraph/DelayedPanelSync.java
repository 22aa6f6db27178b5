/*
 * Event-thread half of DelayedPanelTask: shows the panel for the task's name, clears the view's
 * busy flag, and syncs the document status when quiet mode is off and a document exists. The
 * progress window is hidden in a finally block, so it is hidden even when an earlier step throws.
 */
package com.alvino.regraph;

class DelayedPanelSync implements Runnable {
   private final DelayedPanelTask task;

   DelayedPanelSync(DelayedPanelTask runnable) {
      this.task = runnable;
   }

   public void run() {
      try {
    	  DelayedPanelTask.getView(this.task).showPanelFor(DelayedPanelTask.getName(this.task));
    	  DiagramController.setBusy(DelayedPanelTask.getView(this.task), false);
         if (!ActionHost.quietMode && DelayedPanelTask.getDocument(this.task) != null) {
            DelayedPanelTask.getDocument(this.task).syncStatus(null);
         }
      } finally {
    	  DelayedPanelTask.getWindow(this.task).setVisible(false);
      }

   }
}

/*
 * Event-thread half of DelayedDialogTask: shows the dialog for the task's name, clears the view's
 * busy flag, and syncs the document status when quiet mode is off and a document exists. The
 * progress window is hidden in a finally block, so it is hidden even when an earlier step throws.
 */
package com.alvino.regraph;

class DelayedDialogSync implements Runnable {
   private final DelayedDialogTask task;

   DelayedDialogSync(DelayedDialogTask runnable) {
      this.task = runnable;
   }

   public void run() {
      try {
    	  DelayedDialogTask.getView(this.task).showDialogFor(DelayedDialogTask.getName(this.task));
    	  DiagramController.setBusy(DelayedDialogTask.getView(this.task), false);
         if (!ActionHost.quietMode && DelayedDialogTask.getDocument(this.task) != null) {
            DelayedDialogTask.getDocument(this.task).syncStatus(null);
         }
      } finally {
    	  DelayedDialogTask.getWindow(this.task).setVisible(false);
      }

   }
}

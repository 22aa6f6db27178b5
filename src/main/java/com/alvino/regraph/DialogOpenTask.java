/*
 * Runs on the Swing event thread for a StartupTask. It builds a PagePrinter and an ImportDialog
 * around the task's view and listener, prepares the dialog, hides the progress window, then sets
 * the dialog's visibility from the window's cancel flag and quiet mode. Failures are printed;
 * outside quiet mode they are reported in an error dialog whose texts come from an array filled
 * once when the class loads.
 */
package com.alvino.regraph;

import com.alvino.ifxstudio.api.workspace.StudioApplication;
import com.alvino.ifxstudio.util.NarrowOptionPane;
import com.alvino.regraph.util.ImportDialog;
import com.alvino.regraph.util.PagePrinter;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

class DialogOpenTask implements Runnable {
   private final StartupTask task;
   /**
    * Index 0 is the error-dialog prefix, 1 the fallback for an exception without a message, and 2
    * the text shown for a Throwable that is not an Exception.
    */
   private static String[] strings;

   DialogOpenTask(StartupTask infoTask) {
      this.task = infoTask;
   }

   public void run() {
      // Quiet mode is read once, so every branch of this run sees the same value.
      boolean quiet = ActionHost.quietMode;

      try {
         PagePrinter printer = new PagePrinter(StartupTask.getView(this.task));
         ImportDialog preview = new ImportDialog(SwingUtilities.getWindowAncestor(StartupTask.getView(this.task)), printer, StartupTask.getView(this.task), StartupTask.getListener(this.task));
         preview.prepare();
         StartupTask.getWindow(this.task).setVisible(false);
         // Outside quiet mode the preview is shown only if the progress window was not cancelled.
         // In quiet mode the cancelled flag is passed to setVisible unchanged.
         boolean visible = StartupTask.getWindow(this.task).isCancelled();
         if (!quiet) {
        	 visible = !visible;
         }
         
         preview.setVisible(visible);
      } catch (Exception e) {
         e.printStackTrace();
         String message = e.getMessage();
         if (!quiet) {
            // A message-less exception falls back to a stored text, so the dialog never shows the
            // string "null" after the prefix.
            if (message == null) {
               message = strings[1];
            }

            NarrowOptionPane.showErrorDialog(StudioApplication.getCurrentFrame(), strings[0] + message);
            return;
         }
      } catch (Throwable ex) {
         JOptionPane.showMessageDialog(StudioApplication.getCurrentFrame(), strings[2], StudioApplication.getTitle(), JOptionPane.ERROR_MESSAGE);
         return;
      }

   }

   static {
      String[] decoded = new String[3];
      decoded[0] = decode("");
      decoded[1] = decode("");
      decoded[2] = decode("");
      strings = decoded;
   }

   // Removes the XOR mask from a string constant
   private static String decode(String encoded) {
      char[] chars = encoded.toCharArray();
      int length = chars.length;
      int i = 0;
      while (length > i) {
         int key;
         // The key repeats every five characters; for example, index 7 uses the key for 7 % 5 = 2,
         // which is 23.
         switch (i % 5) {
            case 0:
               key = 116;
               break;
            case 1:
               key = 56;
               break;
            case 2:
               key = 23;
               break;
            case 3:
               key = 47;
               break;
            default:
               key = 49;
               break;
         }
         chars[i] = (char) (chars[i] ^ key);
         ++i;
      }
      // intern returns the pooled instance, so equal results share one String object.
      return (new String(chars)).intern();
   }
}

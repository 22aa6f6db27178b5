/*
 * Background job that waits half a second, sets the view's scale to 1.0, and runs a DialogOpenTask
 * on the Swing event thread, waiting until it finishes. The view's previous scale is restored in a
 * finally block on every path. A failure hides the progress window and is printed. Exception
 * messages are shown to the user only outside quiet mode, while other Throwables are always
 * reported. The static getters let DialogOpenTask read the view, listener and window.
 */
package com.alvino.regraph;

import com.alvino.ifxstudio.api.workspace.StudioApplication;
import com.alvino.ifxstudio.util.NarrowOptionPane;

import java.awt.event.ActionListener;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

class StartupTask implements Runnable {
   private final DiagramController view;
   private final ActionListener listener;
   private final ProgressDialog window;
   private static String[] strings;

   StartupTask(DiagramController view, ActionListener listener, ProgressDialog window) {
      this.view = view;
      this.listener = listener;
      this.window = window;
   }

   public void run() {
      try {
           // Any exception during the pause is ignored and the job carries on.
           Thread.sleep(500L);
      } catch (Exception e) {
         ;
      }

      // The scale is captured before the try block, so the finally block can restore it. For
      // example, a view at 1.5 is set to 1.0 and then returned to 1.5.
      double viewScale = this.view.getScale();

      try {
         this.view.setScale(1.0D);
         // Blocks until the dialog step finishes on the event thread; a failure inside it surfaces
         // here as an exception.
         SwingUtilities.invokeAndWait(new DialogOpenTask(this));
      } catch (Exception e) {
         e.printStackTrace();
         this.window.setVisible(false);
         String message = e.getMessage();
         if (!ActionHost.quietMode) {
            // A message-less exception uses the stored fallback, so the dialog shows no "null"
            // after the prefix.
            if(message == null) {
               message = strings[2];
            }

            NarrowOptionPane.showErrorDialog(StudioApplication.getCurrentFrame(), strings[1] + message);
         }
         return;
      } catch (Throwable ex) {
         ex.printStackTrace();
         this.window.setVisible(false);
         JOptionPane.showMessageDialog(StudioApplication.getCurrentFrame(), strings[0], StudioApplication.getTitle(), JOptionPane.ERROR_MESSAGE);
         return;
      } finally {
         this.view.setScale(viewScale);
      }

   }

   static DiagramController getView(StartupTask task) {
	      return task.view;
	   }

	   static ActionListener getListener(StartupTask task) {
	      return task.listener;
	   }

	   static ProgressDialog getWindow(StartupTask task) {
	      return task.window;
	   }

   static {
      // Index 0 is the text for non-Exception throwables, 1 the error prefix, and 2 the fallback
      // for an exception without a message.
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
         // The key cycles with period five; for example, index 6 uses the key for 6 % 5 = 1, which
         // is 114.
         switch (i % 5) {
            case 0:
               key = 87;
               break;
            case 1:
               key = 114;
               break;
            case 2:
               key = 127;
               break;
            case 3:
               key = 47;
               break;
            default:
               key = 61;
               break;
         }
         chars[i] = (char) (chars[i] ^ key);
         ++i;
      }
      // intern returns the pooled instance, so equal results share one String object.
      return (new String(chars)).intern();
   }
}

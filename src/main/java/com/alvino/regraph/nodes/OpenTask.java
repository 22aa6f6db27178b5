/*
 * Shows a file chooser over the current frame, starting in the studio's diagrams data folder. Only
 * when the user approves is the chosen file handed to ActionController.openFile; cancelling does
 * nothing.
 */
package com.alvino.regraph.nodes;

import com.alvino.common.Folders;
import com.alvino.ifxstudio.api.workspace.StudioApplication;
import com.alvino.regraph.ActionController;

import javax.swing.JFileChooser;

/**
 * Opens a diagram file chosen in the diagrams folder.
 */
class OpenTask implements Runnable {

   OpenTask(ServerNode node) {
   }

   public void run() {

      JFileChooser chooser = new JFileChooser(Folders.get(Folders.STUDIO_DATA_DIAGRAMS));

      if (chooser.showOpenDialog(StudioApplication.getCurrentFrame()) == JFileChooser.APPROVE_OPTION)
         ActionController.openFile(chooser.getSelectedFile());
   }
}

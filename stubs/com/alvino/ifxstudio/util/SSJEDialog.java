// Stand-in for the host IDE's SSJEDialog: a plain JDialog owned by a frame or another dialog.
package com.alvino.ifxstudio.util;

import java.awt.Dialog;
import java.awt.Frame;

import javax.swing.JDialog;

public class SSJEDialog extends JDialog {
    public SSJEDialog(Frame owner, String title, boolean modal) {
        super(owner, title, modal);
    }

    public SSJEDialog(Dialog owner, String title, boolean modal) {
        super(owner, title, modal);
    }
}

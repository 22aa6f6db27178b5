/*
 * Builds an OptionsPanel for the diagram with a right-aligned row of OK, Apply, Reset and Cancel
 * buttons. It then puts itself into a new dialog over the current frame, packed and centred on the
 * diagram. The dialog is made but not shown here: callers reach it through getDialog. The button
 * listeners hold only the panel and use these static getters to reach the editor and dialog.
 */
package com.alvino.regraph.action;

import com.alvino.ifxstudio.api.workspace.StudioApplication;
import com.alvino.regraph.DiagramController;
import com.alvino.regraph.util.OptionsPanel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * The settings editor of a diagram in its dialog: OK, Apply, Reset and Cancel.
 */
public class ActionPanel extends JPanel {
    private final OptionsPanel editor;
    private final JDialog dialog;

    public ActionPanel(DiagramController diagram) {
        super(new BorderLayout());
        editor = new OptionsPanel(diagram);
        JButton ok = new JButton(UIManager.getString("OptionPane.okButtonText"));
        ok.addActionListener(new ApplyListener(this, diagram));
        JButton apply = new JButton("Apply");
        apply.addActionListener(new ApplyWithoutCloseListener(this, diagram));
        JButton reset = new JButton("Reset");
        reset.addActionListener(new ResetListener(this));
        JButton cancel = new JButton(UIManager.getString("OptionPane.cancelButtonText"));
        cancel.addActionListener(new CancelListener(this));
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(apply);
        buttons.add(reset);
        buttons.add(cancel);
        add(editor, BorderLayout.CENTER);
        add(buttons, BorderLayout.SOUTH);
        // The dialog is modal, so once shown it blocks input to the frame until it is closed.
        dialog = new JDialog(StudioApplication.getCurrentFrame(), StudioApplication.getTitle(), true);
        dialog.getContentPane().add(this);
        dialog.pack();
        dialog.setLocationRelativeTo(diagram);
    }

    static OptionsPanel getEditor(ActionPanel panel) {
        return panel.editor;
    }

    public static JDialog getDialog(ActionPanel panel) {
        return panel.dialog;
    }
}

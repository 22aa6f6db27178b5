package com.alvino.regraph.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

/**
 * Calls the apply method on the dialog which owned this listener.
 */
class ApplyActionListener
        implements ActionListener {

    /**
     * The dialog which owns this listener.
     */
    private final PrintDialog owner;

    /**
     * Title of the message shown when applying fails.
     */
    private static String errorTitle;

    static {
        char[] chars = "".toCharArray();
        int size = chars.length;
        int i = 0;
        for (int j = 0; (j ^ (j = size)) != 0 || j > i; ++i) {
            chars[i] = (char) (chars[i] ^ key(i));
        }
        errorTitle = new String(chars).intern();
    }


    /**
     * Returns the XOR key for the character at the given position.
     */
    private static int key(int i) {
        switch (i % 5) {
            case 0:
                return 28;
            case 1:
                return 103;
            case 2:
                return 82;
            case 3:
                return 57;
            default:
                return 8;
        }
    }


    /**
     * Creates a new <code>ActionListener</code> for the given dialog.
     */
    ApplyActionListener(PrintDialog parent) {
        owner = parent;
    }


    /**
     * Apply the settings and return.
     */
    public void actionPerformed(ActionEvent e) {
        try {
            owner.apply();
            owner.cancelled = false;
            owner.setVisible(false);
        }
        catch (Exception ex) {
            JOptionPane.showMessageDialog(owner, ex.getMessage(), errorTitle,
                JOptionPane.ERROR_MESSAGE);
        }
    }

}

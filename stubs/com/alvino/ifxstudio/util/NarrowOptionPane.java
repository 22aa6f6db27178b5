// Stand-in for the host IDE's NarrowOptionPane: plain JOptionPane message dialogs.
package com.alvino.ifxstudio.util;

import java.awt.Component;

import javax.swing.JOptionPane;

public class NarrowOptionPane {
    public static void showErrorDialog(Component parent, String message) {
        JOptionPane.showMessageDialog(parent, message, "Error", JOptionPane.ERROR_MESSAGE);
    }
}

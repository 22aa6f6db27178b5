/*
 * Each registered action gets one of these, with its code fixed at creation; a click calls
 * Module.performAction with that code.
 */
package com.alvino.refanalyzer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Runs one of the plug-in's registered actions, by its code.
 */
class ModuleActionListener implements ActionListener {
    private final int code;

    ModuleActionListener(int code) {
        this.code = code;
    }

    public void actionPerformed(ActionEvent e) {
        Module.performAction(code);
    }
}

package com.alvino.regraph;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

 class ForwardingActionListener implements ActionListener {
    private final ActionHost target;

    /**
     * Constructor
     *
     * @param target Event delegate
     */
    ForwardingActionListener(ActionHost target) {
        this.target = target;
    }

    /**
     * Forwards to delegate
     *
     * @param e Action event
     */
    public void actionPerformed(ActionEvent e) {
        target.onAction(e);
    }
}

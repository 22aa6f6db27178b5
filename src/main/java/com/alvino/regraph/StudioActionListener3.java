/*
 * Turns an action event from a component that carries a StudioAction into a call to the host's
 * performStudioAction.
 */
package com.alvino.regraph;

import com.alvino.ifxstudio.api.action.StudioAction;
import com.alvino.ifxstudio.api.action.StudioActionContainer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

 class StudioActionListener3 implements ActionListener {
    private final ActionHost host;

    /**
     * Constructor
     *
     * @param host Studio action host
     */
    StudioActionListener3(ActionHost host) {
        this.host = host;
    }

    /**
     * Forwards an action
     *
     * @param e Action event
     */
    public void actionPerformed(ActionEvent e) {
        StudioAction action;
        try {
            // A source that is not a StudioActionContainer, or whose lookup throws, makes the
            // event a no-op that never reaches the host.
            action = ((StudioActionContainer) e.getSource()).getStudioAction();
        } catch (Exception nse) {
            return;
        }
        host.performStudioAction(action);
    }
}

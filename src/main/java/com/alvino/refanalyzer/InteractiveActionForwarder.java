/*
 * Passes every action event it receives unchanged to the handleInteractiveAction method of the
 * ButtonController given at construction.
 */
package com.alvino.refanalyzer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class InteractiveActionForwarder implements ActionListener
{
    private final ButtonController host;

    InteractiveActionForwarder(ButtonController host)
    {
        this.host = host;
    }

    public void actionPerformed(ActionEvent event)
    {
        host.handleInteractiveAction(event);
    }
}

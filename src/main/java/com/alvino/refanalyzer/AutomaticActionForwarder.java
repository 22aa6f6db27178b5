/*
 * Hands clicks of the automatic-search button to the owning ButtonController, which searches from
 * the selected list entries.
 */
package com.alvino.refanalyzer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AutomaticActionForwarder implements ActionListener
{
    private final ButtonController host;

    AutomaticActionForwarder(ButtonController host)
    {
        this.host = host;
    }

    public void actionPerformed(ActionEvent event)
    {
        host.handleAutomaticAction(event);
    }
}

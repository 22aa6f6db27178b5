/*
 * Passes each action event it receives, unchanged, to the handleAction method of its owning
 * ActionHost, which is set once in the constructor.
 */
package com.alvino.regraph;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MainWindowListener implements ActionListener
{
    private final ActionHost owner;
    MainWindowListener(final ActionHost owner)
    {
        this.owner = owner;
    }
    public void actionPerformed(final ActionEvent event)
    {
        this.owner.handleAction(event);
    }
}

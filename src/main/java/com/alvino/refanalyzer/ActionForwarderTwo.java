package com.alvino.refanalyzer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActionForwarderTwo implements ActionListener
{
    private final ButtonController host;

    ActionForwarderTwo(ButtonController host)
    {
        this.host = host;
    }

    public void actionPerformed(ActionEvent event)
    {
        host.handleActionTwo(event);
    }
}

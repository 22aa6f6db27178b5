package com.alvino.refanalyzer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActionForwarderOne implements ActionListener
{
    private final ButtonController host;

    ActionForwarderOne(ButtonController host)
    {
        this.host = host;
    }

    public void actionPerformed(ActionEvent event)
    {
        host.handleActionOne(event);
    }
}

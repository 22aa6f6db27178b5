/*
 * Turns a popup menu item's click into a studio action on the diagram's selected vertex, reading
 * the action from the event source, which must be a StudioActionContainer.
 */
package com.alvino.regraph;

import com.alvino.ifxstudio.api.action.StudioAction;
import com.alvino.ifxstudio.api.action.StudioActionContainer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DiagramActionListener implements ActionListener
{
    private final DiagramController controller;
    DiagramActionListener(final DiagramController controller)
    {
        this.controller = controller;
    }
    public void actionPerformed(final ActionEvent event)
    {
        StudioAction action = null;
        try
        {
            final Object source = event.getSource();
            action = ((StudioActionContainer)source).getStudioAction();
        }
        catch(Exception e)
        {
            // A source that is not a container, or fails to give its action, ends the click
            // silently; a null action is ignored later by runStudioAction.
            return;
        }
        this.controller.runStudioAction(action);
    }
}

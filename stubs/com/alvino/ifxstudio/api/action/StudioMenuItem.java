// Stand-in for the host IDE's StudioMenuItem: a JMenuItem made for one StudioAction.
package com.alvino.ifxstudio.api.action;

import javax.swing.JMenuItem;

public class StudioMenuItem extends JMenuItem implements StudioActionContainer {
    private final StudioAction action;

    public StudioMenuItem(StudioAction action) {
        super(action.toString(), action.getIcon());
        this.action = action;
        setActionCommand(String.valueOf(action.getCode()));
        if (action.getKeyStroke() != null) {
            setAccelerator(action.getKeyStroke());
        }
        if (action.getDescription() != null && action.getDescription().length() > 0) {
            setToolTipText(action.getDescription());
        }
    }

    public StudioAction getStudioAction() {
        return action;
    }
}

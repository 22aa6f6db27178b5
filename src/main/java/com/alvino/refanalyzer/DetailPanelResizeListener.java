package com.alvino.refanalyzer;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Keeps the divider location in the options when the detail panel changes size.
 */
class DetailPanelResizeListener extends ComponentAdapter {
    private final ControlFlags owner;

    DetailPanelResizeListener(ControlFlags owner) {
        this.owner = owner;
    }

    public void componentResized(ComponentEvent e) {
        owner.saveDividerLocation(e);
    }
}

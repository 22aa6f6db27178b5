/*
 * Forwards each resize of the component it is attached to to the owner's refreshReportText; moves,
 * shows and hides are ignored.
 */
package com.alvino.refanalyzer;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Lays the report text out again when the panel changes size.
 */
class PanelResizeListener extends ComponentAdapter {
    private final ControlFlags owner;

    PanelResizeListener(ControlFlags owner) {
        this.owner = owner;
    }

    public void componentResized(ComponentEvent e) {
        owner.refreshReportText(e);
    }
}

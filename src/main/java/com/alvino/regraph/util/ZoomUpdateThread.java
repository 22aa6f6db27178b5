/*
 * Reads the zoom entry selected in the listener's import dialog, strips a trailing "%" and
 * surrounding spaces, and stores the parsed number as the dialog's zoom factor. It then resizes
 * each SizableComponent in the content panel to the page size scaled by that percentage and calls
 * finish on the dialog. An entry that does not parse sets the factor to 50 and returns without
 * resizing or finishing.
 */
package com.alvino.regraph.util;

import java.awt.Component;

/**
 * Background thread used to resize components displayed by the import dialog.
 */
class ZoomUpdateThread extends Thread {

    private final RunInBackgroundListener listener;


    ZoomUpdateThread(RunInBackgroundListener listener) {
        super();
        this.listener = listener;
    }


    public void run() {
        Object selected;

        // When the dialog is not ready, nothing is changed, including the zoom factor.
        if (!ImportDialog.isReady(RunInBackgroundListener.getDialog(listener))) {
            return;
        }

        selected = RunInBackgroundListener.getDialog(listener)
                .zoomBox.getSelectedItem();

        String zoom = selected.toString();

        // For example, "150 %" becomes "150 " here and "150" after the trim.
        if(zoom.endsWith("%")) {
            zoom = zoom.substring(0, zoom.length() - 1);
        }

        zoom = zoom.trim();

        ImportDialog.setZoomFactor(RunInBackgroundListener.getDialog(listener), 0);
        try {
            ImportDialog.setZoomFactor(RunInBackgroundListener.getDialog(listener),
                    Integer.parseInt(zoom));
        }
        catch (NumberFormatException ex) {
            ImportDialog.setZoomFactor(RunInBackgroundListener.getDialog(listener), 50);
            return;
        }

        // resize the components displayed
        int w = RunInBackgroundListener.getDialog(listener).pageWidth
                * ImportDialog.getZoomFactor(RunInBackgroundListener.getDialog(listener)) / 100;
        // The multiplication happens before the integer division, so a page 600 wide at zoom 150
        // gives 600 * 150 / 100 = 900.
        int h = RunInBackgroundListener.getDialog(listener).pageHeight
                * ImportDialog.getZoomFactor(RunInBackgroundListener.getDialog(listener)) / 100;

        Component[] c = RunInBackgroundListener.getDialog(listener).contentPanel.getComponents();

        // Components that are not SizableComponent keep their current size.
        for (int i = 0; i < c.length; ++i) {
            if (c[i] instanceof SizableComponent) {
                ((SizableComponent) c[i]).resizeTo(w, h);
            }
        }

        ImportDialog.finish(RunInBackgroundListener.getDialog(listener));
    }


}

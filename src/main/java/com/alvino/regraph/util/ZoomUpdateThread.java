package com.alvino.regraph.util;

import java.awt.Component;

/**
 * Background thread used to resize components displayed by the import dialog.
 */
class ZoomUpdateThread extends Thread {

    private final RunInBackgroundListener model;


    ZoomUpdateThread(RunInBackgroundListener listener) {
        super();
        model = listener;
    }


    public void run() {
        Object selected;

        if (!ImportDialog.isValid(RunInBackgroundListener.getDialog(model))) {
            return;
        }

        selected = RunInBackgroundListener.getDialog(model)
                .zoomBox.getSelectedItem();

        String zoom = selected.toString();

        if(zoom.endsWith("%")) {
            zoom = zoom.substring(0, zoom.length() - 1);
        }

        zoom = zoom.trim();

        ImportDialog.setProgress(RunInBackgroundListener.getDialog(model), 0);
        try {
            ImportDialog.setProgress(RunInBackgroundListener.getDialog(model),
                    Integer.parseInt(zoom));
        }
        catch (NumberFormatException ex) {
            ImportDialog.setProgress(RunInBackgroundListener.getDialog(model), 50);
            return;
        }

        // resize the components displayed
        int w = RunInBackgroundListener.getDialog(model).width
                * ImportDialog.getZoomFactor(RunInBackgroundListener.getDialog(model)) / 100;
        int h = RunInBackgroundListener.getDialog(model).height
                * ImportDialog.getZoomFactor(RunInBackgroundListener.getDialog(model)) / 100;

        Component[] c = RunInBackgroundListener.getDialog(model).contentPanel.getComponents();

        for (int i = 0; i < c.length; ++i) {
            if (c[i] instanceof SizableComponent) {
                ((SizableComponent) c[i]).resizeTo(w, h);
            }
        }

        ImportDialog.finish(RunInBackgroundListener.getDialog(model));
    }


}

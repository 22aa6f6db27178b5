/*
 * Draws each list entry with the default renderer's colours and borders, then puts the object's
 * caption, reference count and icon on it.
 */
package com.alvino.refanalyzer;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Draws an entry of the interactive list: the object's caption with its count of references, and its icon.
 */
class ReferencedObjectRenderer extends DefaultListCellRenderer {

    public Component getListCellRendererComponent(JList list, Object value, int index, boolean selected,
            boolean focus) {
        // The super call sets colours and selection state for the cell. Text and icon are then
        // replaced; e.g. an entry with three references shows as its caption followed by " (3)".
        super.getListCellRendererComponent(list, value, index, selected, focus);
        ReferencedObject object = (ReferencedObject) value;
        setText(object.getCaption() + " (" + object.getReferenceCount() + ")");
        setIcon(object.getDatabaseObject().getIcon(0));
        return this;
    }
}

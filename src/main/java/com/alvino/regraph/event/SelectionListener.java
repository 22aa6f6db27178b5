/*
 * Callback through which a changed selection is delivered as a SelectionEvent.
 */
package com.alvino.regraph.event;

public interface SelectionListener
{
    void selectionChanged(SelectionEvent e);
}

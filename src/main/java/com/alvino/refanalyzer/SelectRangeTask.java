/*
 * Runs on the Swing thread with the offset, line and column the panel worked out for the current
 * occurrence.
 */
package com.alvino.refanalyzer;

/**
 * Highlights the selected occurrence in the source editor and scrolls to it.
 */
class SelectRangeTask implements Runnable {
    private final ControlFlags owner;
    private final int position;
    private final int line;
    private final int column;

    SelectRangeTask(ControlFlags owner, int position, int line, int column) {
        this.owner = owner;
        this.position = position;
        this.line = line;
        this.column = column;
    }

    public void run() {
        // Does nothing if the panel's current item was cleared before this task ran.
        if (owner.currentItem == null) {
            return;
        }
        owner.sqlEditor.setSelectedColor(ControlFlags.getHighlightColor(owner), false);
        // The selection spans the current item's location length from the given offset; e.g.
        // offset 120 and length 8 select 120 to 128.
        owner.sqlEditor.select(position, position + owner.currentItem.getLocation().getLength());
        owner.sqlEditor.scrollTo(line, column);
    }
}

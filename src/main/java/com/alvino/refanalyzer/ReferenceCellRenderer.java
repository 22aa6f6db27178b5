/*
 * Wraps another tree cell renderer and passes every call through unchanged, with the same tree,
 * value, state flags and row. The result nodes are therefore drawn exactly as the wrapped renderer
 * draws them, and this class adds no look of its own.
 */
package com.alvino.refanalyzer;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.TreeCellRenderer;

/**
 * Draws the result nodes with the host's explorer renderer.
 */
class ReferenceCellRenderer implements TreeCellRenderer {
    private final TreeCellRenderer renderer;

    ReferenceCellRenderer(ControlFlags owner, TreeCellRenderer renderer) {
        this.renderer = renderer;
    }

    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
            boolean leaf, int row, boolean hasFocus) {
        return renderer.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
    }
}

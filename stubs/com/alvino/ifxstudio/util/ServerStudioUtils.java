// Stand-in for the host IDE's ServerStudioUtils: node popup menus, the explorer cell renderer and small helpers.
package com.alvino.ifxstudio.util;

import java.awt.Component;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.border.Border;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

import com.alvino.ifxstudio.api.action.StudioAction;
import com.alvino.ifxstudio.api.action.StudioMenuItem;
import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.db.ScriptDatabase;
import com.alvino.ifxstudio.api.explorer.StudioNode;
import com.alvino.ifxstudio.api.workspace.StudioApplication;

public class ServerStudioUtils {
    public static Border createLoweredBevelBorder() {
        return BorderFactory.createLoweredBevelBorder();
    }

    public static boolean isEmpty(String text) {
        return text == null || text.trim().length() == 0;
    }

    // fills the menu afresh with one item per action (code -1 = separator)
    public static void buildNodeMenu(Object context, JPopupMenu menu, StudioAction[] actions, DatabaseObject object,
            ActionListener listener) {
        menu.removeAll();
        addItems(menu, actions, object, listener);
    }

    public static void buildNodeMenu(Object context, JPopupMenu menu, StudioAction[] objectActions,
            StudioAction[] groupActions, DatabaseObject object, ActionListener listener) {
        menu.removeAll();
        addItems(menu, objectActions, object, listener);
        addItems(menu, groupActions, object, listener);
    }

    private static void addItems(JPopupMenu menu, StudioAction[] actions, DatabaseObject object,
            ActionListener listener) {
        if (actions == null) {
            return;
        }
        for (int i = 0; i < actions.length; i++) {
            StudioAction action = actions[i];
            if (action == null || action.getCode() == -1) {
                menu.addSeparator();
                continue;
            }
            StudioMenuItem item = new StudioMenuItem(action);
            if (object != null) {
                item.setEnabled(object.isActionEnabled(action.getCode()));
            }
            if (listener != null) {
                item.addActionListener(listener);
            }
            menu.add(item);
        }
    }

    // once the user confirms, the object leaves the script database and the explorer
    public static boolean dropDatabaseObject(DatabaseObject object) {
        String what = object.getTypeDescription() + " " + object.getSpecification();
        if (JOptionPane.showConfirmDialog(null, "Drop " + what + "?", "Drop",
                JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) != JOptionPane.YES_OPTION) {
            return false;
        }
        if (object.getAccessor() instanceof ScriptDatabase) {
            ((ScriptDatabase) object.getAccessor()).drop(object);
        }
        StudioApplication.removeExplorerObject(object);
        return true;
    }

    public static DefaultTreeCellRenderer createExplorerCellRenderer(Object context) {
        return new ExplorerRenderer();
    }

    // shows a StudioNode (or a tree node holding one) by its caption, icon and tooltip
    private static class ExplorerRenderer extends DefaultTreeCellRenderer {
        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
                boolean leaf, int row, boolean hasFocus) {
            super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
            Object user = value instanceof DefaultMutableTreeNode ? ((DefaultMutableTreeNode) value).getUserObject() : value;
            if (user instanceof StudioNode) {
                StudioNode node = (StudioNode) user;
                setText(node.getCaption());
                setIcon(node.getIcon(expanded ? 1 : 0));
                setToolTipText(node.getTooltip());
            }
            return this;
        }
    }
}

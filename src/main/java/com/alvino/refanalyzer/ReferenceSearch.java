package com.alvino.refanalyzer;

import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.workspace.ProgressController;
import com.alvino.sqlparse.Expression;
import com.alvino.sqlparse.SqlReferenceParser;
import com.alvino.sqlparse.SqlToken;

import java.util.Vector;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * Finds where the database's objects name what the expression matches: a group node per object that
 * does, with a location node per occurrence, in source order.
 */
class ReferenceSearch {
    private final Expression expression;
    private final DatabaseAccessor accessor;
    private SearchListener listener;

    ReferenceSearch(Expression expression, DatabaseAccessor accessor) {
        this.expression = expression;
        this.accessor = accessor;
    }

    void setListener(SearchListener listener) {
        this.listener = listener;
    }

    /** The object's source: a table's CREATE statement from its metadata, else its syntax. */
    static String sourceOf(DatabaseObject object) throws Exception {
        if (object.getType() == 1) {
            return String.join("\n", object.getAccessor().getTableMetaData(object).getCreateSQL(0));
        }
        return object.getSyntax(1, 0);
    }

    void search(JTree tree, ProgressController progress) throws Exception {
        final DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
        final DefaultMutableTreeNode root = new DefaultMutableTreeNode();
        SwingUtilities.invokeAndWait(() -> model.setRoot(root));
        DatabaseObject[] objects = accessor.getObjects();
        progress.maximum = objects.length;
        for (int i = 0; i < objects.length; i++) {
            if (Thread.interrupted()) {
                throw new InterruptedException();
            }
            progress.checkCanceled();
            progress.value = i;
            String source = sourceOf(objects[i]);
            SqlToken[] references = SqlReferenceParser.findReferences(source);
            Vector matches = new Vector();
            for (int r = 0; r < references.length; r++) {
                if (expression.matches(references[r])) {
                    matches.add(references[r]);
                }
            }
            if (matches.isEmpty()) {
                continue;
            }
            ReferenceGroupNode group = new ReferenceGroupNode(objects[i],
                    (SqlToken[]) matches.toArray(new SqlToken[matches.size()]), objects[i].getType());
            group.text = source;
            final DefaultMutableTreeNode groupNode = new DefaultMutableTreeNode(group);
            for (int m = 0; m < matches.size(); m++) {
                ReferenceLocationNode location = new ReferenceLocationNode(group, (SqlToken) matches.get(m), m);
                location.text = source;
                groupNode.add(new DefaultMutableTreeNode(location, false));
            }
            final boolean first = root.getChildCount() == 0;
            SwingUtilities.invokeAndWait(() -> {
                model.insertNodeInto(groupNode, root, root.getChildCount());
                if (first && listener != null) {
                    listener.expandNode(0, groupNode);
                }
            });
        }
        progress.value = objects.length;
        SwingUtilities.invokeAndWait(() -> {
            if (listener != null) {
                listener.onSearchFinished();
            }
        });
    }
}

/*
 * Runs on a worker thread and scans every object of the accessor's database for references that
 * the expression matches, building the result tree as it goes. Each tree change is wrapped in a
 * SearchTreeTask and run with invokeAndWait. The model is therefore only touched on the Swing
 * thread, and the worker waits until each step is applied. The listener, if set before search,
 * hears of the first group and of the end; the progress counts the objects scanned.
 */
package com.alvino.refanalyzer;

import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.workspace.ProgressController;
import com.alvino.refanalyzer.impl.Analyzer;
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
    /**
     * May be null; SearchTreeTask then only updates the model.
     */
    private SearchListener listener;

    ReferenceSearch(Expression expression, DatabaseAccessor accessor) {
        this.expression = expression;
        this.accessor = accessor;
    }

    void setListener(SearchListener listener) {
        this.listener = listener;
    }

    void search(JTree tree, ProgressController progress) throws Exception {
        final DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
        final DefaultMutableTreeNode root = new DefaultMutableTreeNode();
        // A fresh empty root replaces any earlier results before scanning starts.
        SwingUtilities.invokeAndWait(new SearchTreeTask(SearchTreeTask.NEW_ROOT, model, root, listener));
        DatabaseObject[] objects = accessor.getObjects();
        progress.maximum = objects.length;
        for (int i = 0; i < objects.length; i++) {
            // Thread interruption ends the search with an InterruptedException before the FINISHED
            // step is queued.
            if (Thread.interrupted()) {
                throw new InterruptedException();
            }
            progress.checkCanceled();
            progress.value = i;
            String source = Analyzer.sourceOf(objects[i], 1);
            SqlToken[] references = SqlReferenceParser.findReferences(source);
            Vector matches = new Vector();
            for (int r = 0; r < references.length; r++) {
                if (expression.matches(references[r])) {
                    matches.add(references[r]);
                }
            }
            // Objects with no matching reference add no node.
            if (matches.isEmpty()) {
                continue;
            }
            ReferenceGroupNode group = new ReferenceGroupNode(objects[i],
                    (SqlToken[]) matches.toArray(new SqlToken[matches.size()]), objects[i].getType());
            group.text = source;
            final DefaultMutableTreeNode groupNode = new DefaultMutableTreeNode(group);
            for (int m = 0; m < matches.size(); m++) {
                // Each location keeps its index within its group, so the third match in an object
                // has index 2.
                ReferenceLocationNode location = new ReferenceLocationNode(group, (SqlToken) matches.get(m), m);
                location.text = source;
                groupNode.add(new DefaultMutableTreeNode(location, false));
            }
            // Groups reach the tree in the order of accessor.getObjects().
            SwingUtilities.invokeAndWait(new SearchTreeTask(SearchTreeTask.GROUP_ADDED, model, groupNode, listener));
        }
        progress.value = objects.length;
        SwingUtilities.invokeAndWait(new SearchTreeTask(SearchTreeTask.FINISHED, model, null, listener));
    }
}

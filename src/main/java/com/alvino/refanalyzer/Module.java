/*
 * Declares the plug-in's actions and options and wires them into the host in start. start
 * registers the SQL parser factory and the reference analyzer, then binds each action to a
 * ModuleActionListener that carries the action's code. Every click comes back to performAction,
 * which reads the explorer selection and dispatches by code to a search, the interactive list,
 * printing of the current report, or a graph view. search builds a workspace document around a
 * ControlFlags panel and starts its search with an OR expression of the object names.
 */
package com.alvino.refanalyzer;

import com.alvino.ifxstudio.api.action.ActionPool;
import com.alvino.ifxstudio.api.action.StudioAction;
import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.workspace.ComponentDocument;
import com.alvino.ifxstudio.api.workspace.ProgressController;
import com.alvino.ifxstudio.api.workspace.StudioApplication;
import com.alvino.ifxstudio.api.workspace.StudioDocument;
import com.alvino.ifxstudio.api.workspace.StudioWorkspace;
import com.alvino.ifxstudio.options.IntOption;
import com.alvino.refanalyzer.impl.ReferenceAnalyzer;
import com.alvino.refanalyzer.impl.SqlParserFactoryImpl;
import com.alvino.regraph.GraphViewPanel;
import com.alvino.sqlparse.Expression;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * The refanalyzer plug-in: its options and action codes, and its start, which hands the host its SQL
 * parser, its reference analyzer, the database-search actions and those that show a reference graph.
 */
public class Module {

    /**
     * Codes are drawn from ActionPool when the class loads; performAction compares against these
     * same fields, never against fixed numbers.
     */
    public static final int DBSEARCH_AUTOMATIC = ActionPool.newCode();
    public static final int DBSEARCH_INTERACTIVE = ActionPool.newCode();

    static final IntOption dbSearchDetails = new IntOption(1);
    static final IntOption dbSearchSplitLocation = new IntOption(200);

    static final StudioAction automaticAction = new StudioAction(DBSEARCH_AUTOMATIC, "Find References",
            "Find where the selected objects are referenced", null, null, null);
    static final StudioAction interactiveAction = new StudioAction(DBSEARCH_INTERACTIVE, "Find References To...",
            "List what the selected objects reference, and search from there", null, null, null);
    /**
     * These three actions take fresh codes inline, and performAction matches them through
     * getCode().
     */
    static final StudioAction printAction = new StudioAction(ActionPool.newCode(), "Print Search Report",
            "Print the report of the search in the current document", null, null, null);
    static final StudioAction graphAction = new StudioAction(ActionPool.newCode(), "Reference Graph",
            "Open the reference graph of the selected objects", null, null, null);
    static final StudioAction panelAction = new StudioAction(ActionPool.newCode(), "Reference Graph Panel",
            "Show the reference graph of the selected objects in a graph panel", null, null, null);

    public static void start() {
        SqlParserFactoryImpl.register();
        StudioApplication.setReferenceAnalyzer(new ReferenceAnalyzer());
        StudioApplication.registerAction(automaticAction, new ModuleActionListener(DBSEARCH_AUTOMATIC));
        StudioApplication.registerAction(interactiveAction, new ModuleActionListener(DBSEARCH_INTERACTIVE));
        // The print action goes only to the menu; the other actions go through registerAction.
        StudioApplication.registerMenuAction(printAction, new ModuleActionListener(printAction.getCode()));
        StudioApplication.registerAction(graphAction, new ModuleActionListener(graphAction.getCode()));
        StudioApplication.registerAction(panelAction, new ModuleActionListener(panelAction.getCode()));
    }

    /** Runs the action of the code on the objects selected in the explorer. */
    static void performAction(int code) {
        DatabaseObject[] objects = StudioApplication.getSelectedObjects();
        // Any code not matched below, graphAction's included, falls through to showGraph.
        if (code == DBSEARCH_AUTOMATIC) {
            search(objects);
        } else if (code == DBSEARCH_INTERACTIVE) {
            new ButtonController(objects).setVisible(true);
        } else if (code == printAction.getCode()) {
            StudioDocument document = StudioApplication.getCurrentWorkspace().getCurrentDocument();
            // Prints only when the current document's first component is a search panel; other
            // documents are left alone.
            if (document != null && document.getJComponent().getComponentCount() > 0
                    && document.getJComponent().getComponent(0) instanceof ControlFlags) {
                ((ControlFlags) document.getJComponent().getComponent(0)).printReport();
            }
        } else {
            // panelAction shows the graph in a panel, and every other code that reaches here shows
            // it through the bridge's editor.
            showGraph(objects, code == panelAction.getCode());
        }
    }

    /**
     * Shows the objects' reference graph through the graph plug-in's library, when it is installed: in a
     * reference-graph document, or in a graph panel.
     */
    static void showGraph(DatabaseObject[] objects, boolean inPanel) {
        ExtensionBridge bridge = ExtensionBridge.getInstance();
        // Nothing is shown without the graph library's bridge or with nothing selected.
        if (bridge == null || objects.length == 0) {
            return;
        }
        try {
            if (inPanel) {
                GraphViewPanel panel = (GraphViewPanel) bridge.createPanel(0);
                // The panel document is named after the first object and is opened before the
                // objects are shown in it.
                StudioApplication.getCurrentWorkspace().openDocument(new ComponentDocument(panel, objects[0].getName()));
                panel.showObjects(objects, 0);
            } else {
                bridge.createEditor(StudioApplication.getCurrentWorkspace(), objects, 418805);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Opens the search panel in a workspace document and searches where the objects are referenced. */
    static ControlFlags search(DatabaseObject[] objects) {
        if (objects.length == 0) {
            return null;
        }
        // The names are joined with OR, e.g. objects T1 and T2 give "T1 OR T2". The result is both
        // the document title and the search expression.
        StringBuffer query = new StringBuffer();
        for (int i = 0; i < objects.length; i++) {
            query.append(i > 0 ? " OR " : "").append(objects[i].getName());
        }
        JPanel holder = new JPanel(new BorderLayout());
        ComponentDocument document = new ComponentDocument(holder, query.toString());
        ControlFlags panel = new ControlFlags(document);
        holder.add(panel, BorderLayout.CENTER);
        StudioWorkspace workspace = StudioApplication.getCurrentWorkspace();
        // The steps run in this order: open the document, give the panel its workspace, show the
        // progress, then start the search.
        workspace.openDocument(document);
        panel.setWorkspace(workspace);
        ProgressController progress = new ProgressController();
        StudioApplication.showProgress(progress);
        try {
            // Only the first object's accessor is used, so the whole search runs in that object's
            // database.
            panel.startSearch(new Expression(query.toString()), objects[0].getAccessor(), progress);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The panel is returned even if starting the search failed.
        return panel;
    }
}

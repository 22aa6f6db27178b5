package com.alvino.regraph;

import com.alvino.ifxstudio.api.action.ActionPool;
import com.alvino.ifxstudio.api.action.StudioAction;
import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.workspace.ComponentDocument;
import com.alvino.ifxstudio.api.workspace.ExtensionManager;
import com.alvino.ifxstudio.api.workspace.StudioApplication;
import com.alvino.regraph.nodes.ServerNode;

/**
 * The regraph plug-in's start: it registers with the host its extension library, the action that opens the
 * reference-graph document of the selected objects, the one that shows them in a graph panel, the opener of
 * diagram files, and the explorer node of the saved diagrams.
 */
public class GraphModule {

	static final StudioAction openAction = new StudioAction(ActionPool.newCode(), "Reference Graph",
			"Open the reference graph of the selected objects", null, null, null);

	static final StudioAction panelAction = new StudioAction(ActionPool.newCode(), "Reference Graph Panel",
			"Show the reference graph of the selected objects in a graph panel", null, null, null);

	public static void start() {
		ExtensionManager.registerLibrary(new GraphExtensionLibrary(new GraphViewFactory()));
		StudioApplication.registerAction(openAction, e -> open(StudioApplication.getSelectedObjects()));
		StudioApplication.registerAction(panelAction, e -> showPanel(StudioApplication.getSelectedObjects()));
		StudioApplication.registerFileOpener(new GraphFileOpener());
		DatabaseAccessor accessor = StudioApplication.getAccessor();
		if (accessor != null) {
			StudioApplication.addExplorerNode(new ServerNode(accessor, accessor.getDatabase()));
		}
	}

	/** A graph panel made through the extension library, as other plug-ins make it, showing the objects. */
	static GraphViewPanel showPanel(DatabaseObject[] objects) {
		try {
			GraphViewPanel panel = (GraphViewPanel) ExtensionManager.getLibrary(GraphExtensionLibrary.libraryId)
					.invokeMethod(1426861718, new Object[] { Integer.valueOf(0) }, null);
			StudioApplication.getCurrentWorkspace().openDocument(new ComponentDocument(panel, DatabaseLabels.getLabel(objects[0])));
			panel.showObjects(objects, 0);
			return panel;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** Opens the reference-graph document of the objects in the workspace. */
	static ActionController open(DatabaseObject[] objects) {
		if (objects.length == 0) {
			return null;
		}
		ActionController document = new ActionController(objects);
		StudioApplication.getCurrentWorkspace().openDocument(document);
		return document;
	}
}

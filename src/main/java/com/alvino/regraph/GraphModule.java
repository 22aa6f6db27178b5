package com.alvino.regraph;

import com.alvino.ifxstudio.api.action.ActionPool;
import com.alvino.ifxstudio.api.action.StudioAction;
import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.workspace.StudioApplication;

/**
 * The regraph plug-in's start: it registers with the host the action that opens the reference-graph
 * document of the selected objects.
 */
public class GraphModule {

	static final StudioAction openAction = new StudioAction(ActionPool.newCode(), "Reference Graph",
			"Open the reference graph of the selected objects", null, null, null);

	public static void start() {
		StudioApplication.registerAction(openAction, e -> open(StudioApplication.getSelectedObjects()));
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

/*
 * Registers the regraph plug-in with the host once, at start. It adds an extension library built
 * around a GraphViewFactory and a file opener for diagrams. When the host has a database accessor,
 * it also adds an explorer server node for that accessor.
 */
package com.alvino.regraph;

import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.api.workspace.ExtensionManager;
import com.alvino.ifxstudio.api.workspace.StudioApplication;
import com.alvino.regraph.nodes.ServerNode;

/**
 * The regraph plug-in's start: it registers with the host its extension library, the opener of diagram files,
 * and the explorer node of the saved diagrams.
 */
public class GraphModule {

	public static void start() {
		ExtensionManager.registerLibrary(new GraphExtensionLibrary(new GraphViewFactory()));
		StudioApplication.registerFileOpener(new GraphFileOpener());
		DatabaseAccessor accessor = StudioApplication.getAccessor();
		if (accessor != null) {
			StudioApplication.addExplorerNode(new ServerNode(accessor, accessor.getDatabase()));
		}
	}
}

/*
 * Creates and queries graph views for GraphExtensionLibrary. createEditor builds an
 * ActionController, sets its graph type, opens it in the workspace and returns the host's print
 * settings. The other methods create a panel or read fields of a GraphViewPanel.
 */
package com.alvino.regraph;

import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.reference.ReferenceGraph;
import com.alvino.ifxstudio.api.workspace.StudioWorkspace;
import com.alvino.regraph.util.NavigatorPanel;
import com.alvino.regraph.util.PrintSettings;

final class GraphViewFactory
{
	public GraphViewFactory()
	{
	}

	/** Opens the reference-graph document of the objects in the workspace; gives its roots and depth. */
	public PrintSettings createEditor(StudioWorkspace ws, DatabaseObject[] dbos, int type)
	{
		// The type is set on the host before openDocument, so the document is already typed when
		// the workspace opens it.
		ActionController document = new ActionController(dbos);
		ActionHost.setGraphType(document.host, type);
		ws.openDocument(document);
		return ActionHost.getPrintSettings(document.host);
	}

	/**
	 * The argument has no effect; each call returns a new panel.
	 */
	public GraphViewPanel createPanel(int reserved)
	{
		return new GraphViewPanel();
	}

	public ReferenceGraph getGraph(GraphViewPanel view)
	{
		// Returns null when the panel has no canvas, instead of throwing.
		return (view.graphCanvas == null ? null : view.graphCanvas.graph);
	}

	public NavigatorPanel getNavigator(GraphViewPanel view)
	{
		return view.navigator;
	}
}

package com.alvino.regraph;

import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.reference.ReferenceGraph;
import com.alvino.ifxstudio.api.workspace.StudioWorkspace;
import com.alvino.regraph.util.PrintSettings;

final class GraphViewFactory
{
	public GraphViewFactory()
	{
	}

	public PrintSettings createEditor(StudioWorkspace ws, DatabaseObject[] dbos, int type)
	{
		return null;
	}

	public GraphViewPanel createPanel(int reserved)
	{
		return new GraphViewPanel();
	}

	public ReferenceGraph getGraph(GraphViewPanel view)
	{
		return (view.graphCanvas == null ? null : view.graphCanvas.graph);
	}

	public NavigatorPanel getDocument(GraphViewPanel view)
	{
		return view.document;
	}
}

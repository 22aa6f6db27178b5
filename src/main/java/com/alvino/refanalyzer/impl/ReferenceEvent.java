/*
 * Holds one graph event: the graph, an int type, and either an object or a link, depending on
 * which constructor was used. The member that was not given stays null. ProgressListener reads a
 * negative type as a new progress maximum and any other type as one step.
 */
package com.alvino.refanalyzer.impl;

import com.alvino.ifxstudio.api.reference.ReferenceGraph;
import com.alvino.ifxstudio.api.reference.ReferenceGraphEvent;
import com.alvino.ifxstudio.api.reference.ReferenceLink;
import com.alvino.ifxstudio.api.reference.ReferenceObject;

class ReferenceEvent implements ReferenceGraphEvent
{
	int type;
	ReferenceGraph graph;
	ReferenceObject object;
	ReferenceLink link;
	
	ReferenceEvent(ReferenceGraph graph, int type, ReferenceObject object)
	{
		this.graph = graph;
		this.type = type;
		this.object = object;
	}
	
	ReferenceEvent(ReferenceGraph graph, int type, ReferenceLink link)
	{
		this.graph = graph;
		this.type = type;
		this.link = link;
	}
	
	public int getType()
	{
		return type;
	}

	public ReferenceGraph getGraph()
	{
		return graph;
	}

	public ReferenceObject getObject()
	{
		return object;
	}

	public ReferenceLink getLink()
	{
		return link;
	}
	
	
}

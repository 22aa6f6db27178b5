/*
 * Orders graph cells by their outgoing-edge count in the JGraph model, most edges first, for use
 * in sorting; if the lookup throws, compare returns -1.
 */
package com.alvino.regraph.layout;

import java.util.Comparator;

import org.jgraph.JGraph;
import org.jgraph.graph.DefaultGraphModel;
import org.jgraph.graph.GraphModel;

public class OutgoingEdgeComparator implements Comparator
{
	JGraph graph = null;
	public static boolean strict = false;
	OutgoingEdgeComparator(JGraph graph)
	{
		this.graph = graph;
	}

	public int compare(Object o1, Object o2)
	{
		try
		{
			GraphModel model = graph.getModel();
			Object[] outEdgesA = DefaultGraphModel.getOutgoingEdges(model, o1);
			int outA = outEdgesA.length;

			// With strict set, only the first cell is counted, and its count is returned as is.
			if (strict)
				return outA;

			Object[] outEdgesB = DefaultGraphModel.getOutgoingEdges(model, o2);
			int outB = outEdgesB.length;

			return outA < outB ? 1 : (outA == outB ? 0 : -1);

		} catch (Exception e)
		{
		}
		return -1;
	}
}

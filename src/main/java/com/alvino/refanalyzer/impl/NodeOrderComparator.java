/*
 * Orders BaseReferenceLink values by compareOrder and sorts nulls first, so two nulls compare
 * equal.
 */
package com.alvino.refanalyzer.impl;

import java.util.Comparator;

class NodeOrderComparator implements Comparator
{
	private final Analyzer owner;

	NodeOrderComparator(Analyzer owner)
	{
		this.owner = owner;
	}

	public int compare(Object a, Object b)
	{
		if (a == null)
		{
			if (b == null)
			{
				return 0;
			}
			return -1;
		}
		
		if (b == null)
		{
			return 1;
		}
		
		// Any non-null argument must be a BaseReferenceLink, or this cast throws
		// ClassCastException.
		BaseReferenceLink rl1 = (BaseReferenceLink)a;
		BaseReferenceLink rl2 = (BaseReferenceLink)b;
		return rl1.compareOrder(rl2);
	}	
}

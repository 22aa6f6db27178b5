package com.alvino.refanalyzer.impl;

import java.util.Comparator;

class NodeHashComparator implements Comparator
{
	public int compare(Object a, Object b)
	{
		BaseReferenceLink rl1 = (BaseReferenceLink)a;
		BaseReferenceLink rl2 = (BaseReferenceLink)b;
		int thisNodeOffs = 0;
		
		thisNodeOffs = Integer.compare(rl1.source.hashCode(),
			rl2.source.hashCode());
		
		if (thisNodeOffs == 0)
		{
			thisNodeOffs = Integer.compare(rl1.target.hashCode(),
				rl2.target.hashCode());
		}
		
		if (thisNodeOffs == 0)
		{
			thisNodeOffs = rl1.name.compareTo(rl2.name);
		}
		
		return thisNodeOffs;
	}
}

/*
 * Orders links by source hash, then target hash, then name, so hash ties between links are still
 * split by name.
 */
package com.alvino.refanalyzer.impl;

import java.util.Comparator;

class NodeHashComparator implements Comparator
{
	public int compare(Object a, Object b)
	{
		BaseReferenceLink rl1 = (BaseReferenceLink)a;
		BaseReferenceLink rl2 = (BaseReferenceLink)b;
		// Both arguments and their source, target and name must be non-null, since none of them is
		// checked.
		int result = Integer.compare(rl1.source.hashCode(),
			rl2.source.hashCode());
		
		if (result == 0)
		{
			result = Integer.compare(rl1.target.hashCode(),
				rl2.target.hashCode());
		}
		
		if (result == 0)
		{
			result = rl1.name.compareTo(rl2.name);
		}
		
		return result;
	}
}

package com.alvino.refanalyzer.impl;

import java.util.Comparator;

class HashComparator implements Comparator
{
	private HashComparator()
	{
	}

	public int compare(Object o1, Object o2)
	{
		return o1.hashCode() - o2.hashCode();
	}
	
}

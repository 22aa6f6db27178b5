/*
 * Orders any two objects by their hashCode values as ints, so unequal objects can compare as
 * equal.
 */
package com.alvino.refanalyzer.impl;

import java.util.Comparator;

class HashComparator implements Comparator
{
	HashComparator()
	{
	}

	public int compare(Object o1, Object o2)
	{
		return Integer.compare(o1.hashCode(), o2.hashCode());
	}
	
}

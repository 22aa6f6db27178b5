/*
 * Orders ComparableReference values with null before any non-null value, and otherwise defers to
 * the first argument's compareWith, so non-null order is whatever that method defines.
 */
package com.alvino.refanalyzer.impl;

import java.util.Comparator;

class LinkComparator implements Comparator
{
	private LinkComparator()
	{
	}

	public int compare(Object a, Object b)
	{
		int flag = Settings.controlFlag;
		ComparableReference ca = (ComparableReference)a;
		if (flag == 0)
		{
			if (ca == null)
			{
				ComparableReference cb = (ComparableReference)b;
				if (flag != 0)
				{
					ca = cb;
				}
				else
				{
					if (cb == null)
					{
						return 0;
					}
					ca = cb;
				}
			}
			else
			{
				ca = (ComparableReference)b;
			}
		}
		if (flag == 0)
		{
			if (ca == null)
			{
				return 1;
			}
			ca = (ComparableReference)a;
		}
		if (flag == 0)
		{
			if (ca == null)
			{
				return -1;
			}
			ca = (ComparableReference)a;
		}
		return ca.compareWith((ComparableReference)b);
	}

	/**
	 * The owner argument is not stored; this package-visible constructor only forwards to the
	 * private one.
	 */
	LinkComparator(ReferenceAnalyzer owner)
	{
		this();
	}
}

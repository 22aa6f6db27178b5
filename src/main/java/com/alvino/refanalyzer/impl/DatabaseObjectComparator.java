/*
 * Orders database objects with null before any non-null value, then by ascending type, and for
 * equal types by ascending ID.
 */
package com.alvino.refanalyzer.impl;

import com.alvino.ifxstudio.api.db.DatabaseObject;

import java.util.Comparator;

class DatabaseObjectComparator implements Comparator
{
	private DatabaseObjectComparator()
	{
	}

	public int compare(Object a, Object b)
	{
		int flag = Settings.controlFlag;
		DatabaseObject da = (DatabaseObject)a;
		if (flag == 0)
		{
			if (da == null)
			{
				DatabaseObject db = (DatabaseObject)b;
				if (flag != 0)
				{
					da = db;
				}
				else
				{
					if (db == null)
					{
						return 0;
					}
					da = db;
				}
			}
			else
			{
				da = (DatabaseObject)b;
			}
		}
		if (flag == 0)
		{
			if (da == null)
			{
				return 1;
			}
			da = (DatabaseObject)a;
		}
		if (flag == 0)
		{
			if (da == null)
			{
				return -1;
			}
			da = (DatabaseObject)a;
		}
		// Example: types 3 and 1 give 2, so a sorts after b; equal types fall through to the ID
		// comparison.
		int r = da.getType() - ((DatabaseObject)b).getType();
		if (flag == 0)
		{
			if (r != 0)
			{
				return r;
			}
			r = Integer.compare(((DatabaseObject)a).getID(), ((DatabaseObject)b).getID());
		}
		return r;
	}

	/**
	 * The owner argument is not stored.
	 */
	DatabaseObjectComparator(ReferenceAnalyzer owner)
	{
		this();
	}
}

/*
 * Sorts SqlToken objects by source offset, lowest first; as a raw Comparator it casts both
 * arguments, so anything other than a SqlToken throws ClassCastException.
 */
package com.alvino.sqlparse;

import java.util.Comparator;

/**
 * Orders tokens by where they start in the source.
 */
class TokenOffsetComparator implements Comparator {

	public int compare(Object o1, Object o2) {
		return Integer.compare(((SqlToken) o1).getOffset(), ((SqlToken) o2).getOffset());
	}
}

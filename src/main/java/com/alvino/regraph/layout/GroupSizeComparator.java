package com.alvino.regraph.layout;

import com.alvino.regraph.layout.model.LayeredLayout;

import java.util.Comparator;

/**
 * compare the groups sizes
 */
class GroupSizeComparator implements Comparator {
  /**
   * layout object
   */
	private final GraphLayout graphLayout;

  GroupSizeComparator(GraphLayout graphLayout) {
    this.graphLayout = graphLayout;
  }

  /**
	 * Compares its two arguments for order.
	 *
	 * @return a negative integer, zero, or a positive integer as the first
	 * argument is less than, equal to, or greater than the second.
	 */
	public int compare(Object arg0, Object arg1) {
    return (- ((LayeredLayout) arg0).nodesByCell.keySet().size()
          + ((LayeredLayout) arg1).nodesByCell.keySet().size());
	}
}

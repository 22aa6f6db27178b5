/*
 * Sorts LayoutNode objects by ascending stored median. The medians must be set beforehand, and
 * equal medians compare as equal.
 */
package com.alvino.regraph.layout.model;

import java.util.Comparator;

/**
 * Orders the nodes of a layer by their median position in the layer before.
 */
class ColumnComparator implements Comparator {

	ColumnComparator(LayeredLayout layout) {
	}

	public int compare(Object o1, Object o2) {
		return Integer.compare(((LayoutNode) o1).getMedian(), ((LayoutNode) o2).getMedian());
	}
}

/*
 * Pairs an integer index with a label string, with no behaviour.
 */
package com.alvino.refanalyzer.impl;

class IndexedLabel
{
	int index;
	String label;

	IndexedLabel(int index, String label)
	{
		this.label = label;
		this.index = index;
	}
}

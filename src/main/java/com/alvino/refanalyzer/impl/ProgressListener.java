/*
 * Turns graph events into progress on the owning analyzer. A negative event type raises the
 * maximum to its absolute value, and the maximum only grows from 100. A non-negative type counts
 * as one step, reports once more than ten percent of the maximum has passed since the last report,
 * and polls for cancellation, marking an ObservableGraph as canceled if the check throws.
 */
package com.alvino.refanalyzer.impl;

import com.alvino.ifxstudio.api.reference.ReferenceGraphEvent;
import com.alvino.ifxstudio.api.reference.ReferenceGraphListener;

class ProgressListener implements ReferenceGraphListener
{
	ProgressListener(Analyzer owner)
	{
		this.owner = owner;
		this.eventCount = 0;
		this.maxValue = 100;
	}
	
	int eventCount;
	int lastReported;
	int maxValue;
	private final Analyzer owner;

	public void graphChanged(ReferenceGraphEvent e)
	{
		int i = e.getType();
		
		if (i < 0)
		{
			maxValue = Math.max(maxValue, Math.abs(e.getType()));
			owner.progress.maximum = maxValue;
		}
		else
		{
			eventCount++;
			owner.progress.value = eventCount;
			// For example, with maxValue 100 and lastReported 0 the first report comes at
			// eventCount 11, since 100*11/100 = 11 > 10.
			i = 100 * (eventCount - lastReported);
			i /= maxValue;
			
			if (i > 10)
			{
				owner.reportProgress(owner.progress, eventCount, maxValue);
				this.lastReported = eventCount;
			}
			
			try
			{
				owner.progress.checkCanceled();
			}
			catch (Exception ex)
			{
				// mark the graph as canceled
				if (e.getGraph() instanceof ObservableGraph)
				{
					((ObservableGraph)e.getGraph()).canceled = true;
				}
			}
		}
	}
}

/*
 * Runnable that closes the progress display of its PageScaleTask's dialog when run.
 */
package com.alvino.regraph.util;

class ScaleDialogRunnable implements Runnable 
{
	private final PageScaleTask task;
	
	ScaleDialogRunnable(PageScaleTask task)
	{
		this.task = task;
	}
	
	public void run()
	{
		PageScaleTask.getDialog(task).closeProgress();
	}

}

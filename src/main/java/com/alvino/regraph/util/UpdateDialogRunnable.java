/*
 * Runnable that asks ImportDialog to refresh its PageScaleTask's dialog when run.
 */
package com.alvino.regraph.util;

class UpdateDialogRunnable implements Runnable
{
	private final PageScaleTask task;
	
	UpdateDialogRunnable(PageScaleTask task)
	{
		this.task = task;
	}
	
	public void run()
	{
		ImportDialog.refreshDialog(PageScaleTask.getDialog(task));
	}
}

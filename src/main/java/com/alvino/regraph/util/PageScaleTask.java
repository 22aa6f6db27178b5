/*
 * Background task that waits half a second, then runs two steps on the Swing event thread and
 * waits for each: closing the dialog's progress display, then refreshing the dialog. Afterwards it
 * applies its scale to the dialog's DiagramController and clears the dialog's working state,
 * including after an interrupted or failed step.
 */
package com.alvino.regraph.util;

import com.alvino.regraph.DiagramController;

import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;

class PageScaleTask implements Runnable
{
	private final double scale;
	private final ImportDialog dialog;
	
	PageScaleTask(ImportDialog dialog, double scale)
	{
		this.dialog = dialog;
		this.scale = scale;
	}
	
	public void run()
	{
		// An interruption of the pause is ignored, so the steps still run.
		try { Thread.sleep(500); }catch(Exception ex) {}
		try{
			SwingUtilities.invokeAndWait(new ScaleDialogRunnable(this));
			SwingUtilities.invokeAndWait(new UpdateDialogRunnable(this));
		}catch(InterruptedException ex)
		{
			ex.printStackTrace();
                }                
		catch(InvocationTargetException ex)
		{
			ex.printStackTrace();
		}
		finally
		{
			if((PrintSettings.flags != 0) ||
                                ImportDialog.getDiagram(dialog) instanceof DiagramController) {
				DiagramController dController = ImportDialog.getDiagram(dialog);
				dController.setScale(scale);
			}
		}
		
		ImportDialog.setWorking(dialog, false);
	}
	
	static ImportDialog getDialog(PageScaleTask task)
	{
		return task.dialog;
	}
}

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
            long duration = 500;
		try { Thread.sleep(duration); }catch(Exception ex) {}
		Runnable dialogCloser = new ScaleDialogRunnable(this);
		
		try{
			SwingUtilities.invokeAndWait(dialogCloser);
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
                                ImportDialog.getTarget(dialog) instanceof DiagramController) {
				DiagramController dController = (DiagramController)ImportDialog.getTarget(dialog);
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

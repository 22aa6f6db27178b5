/*
 * A dialog that shows a wrapped message, a progress bar and a cancel button, stacked in one
 * GridBag column. Callers update it through setMessage and setProgress, or call startTimer so a
 * one-second Swing timer drives the bar, and finish with complete. The cancel button and window
 * closing both set the cancelled flag and stop any running timer; a worker reads that flag through
 * isCancelled or isAborted. Only the button also disposes the dialog. Separate listener classes
 * reach the private handlers and the bar through the static forwarding methods at the end.
 */
package com.alvino.regraph;

import com.alvino.ifxstudio.api.workspace.StudioApplication;
import com.alvino.ifxstudio.util.HintTextArea;
import com.alvino.ifxstudio.util.SSJEDialog;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.Timer;

/**
 * Dialog used to display progress. Loads and displays a progress bar and
 * status text. A one-second timer can drive the progress bar.<br/>
 */
public class ProgressDialog extends SSJEDialog
{
	private JPanel				contentPanel  = new JPanel();
	private HintTextArea		messageArea   = new HintTextArea();
	private GridBagLayout		layout        = new GridBagLayout();
	private JProgressBar		progressBar   = new JProgressBar();
	private JButton				cancelButton  = new JButton();
	/**
	 * Null until startTimer runs, so every method that stops the timer checks for null first.
	 */
	private Timer				timer;
	/**
	 * Set by cancel or window close; only setCancelled changes it otherwise.
	 */
	private boolean				cancelled;
	/**
	 * Created once with the dialog, so every timer that startTimer builds shares this listener.
	 */
	private ActionListener timerListener = new ProgressTimerListener(this);

	private static String		cancelLabel = "".intern();

	//--------------------------------------------------------------------------
	private ProgressDialog(
		Frame				frame,
		String				title,
		boolean				modal
		)
	{
		// Any exception from building the components is printed rather than thrown, and the
		// remaining pack, sizing and centring steps are then skipped.
		super(frame, title, modal);
		try
		{
			initComponents();
			pack();
			setSize(300, 175);
			setLocationRelativeTo(null);
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
		}
	}

	//--------------------------------------------------------------------------
	public ProgressDialog(SSJEDialog frame, String title, boolean modal)
	{
		// Same setup as the frame constructor, but with a dialog as the parent.
		super(frame,title,modal);
		try
		{
			initComponents();
			pack();
			setLocationRelativeTo(null);
			setSize(300, 175);
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
		}
	}

	//--------------------------------------------------------------------------
	public ProgressDialog()
	{
		// Uses the application's current frame and title, and makes the dialog modal.
		this(
			StudioApplication.getCurrentFrame(),
			StudioApplication.getTitle(),
			true
			);
	}

	//--------------------------------------------------------------
	public void setProgressVisible(boolean progressVisible)
	{
		progressBar.setVisible(progressVisible);
		// Hiding the bar shrinks the dialog from 175 to 100 pixels high, and either size is
		// centred on screen again.
		if (!progressVisible)
		{
			setSize(300, 100);
		}
		else
		{
			setSize(300, 175);
		}
		setLocationRelativeTo(null);
	}

	//--------------------------------------------------------------------------
	private void initComponents() throws Exception
	{
		contentPanel.setLayout(layout);

		messageArea.setText("");
		// The text area takes the panel's background, so it blends with the panel.
		messageArea.setBackground(contentPanel.getBackground());
		messageArea.setMinimumSize(new Dimension(380, 40));

		cancelButton.setText(cancelLabel);
		cancelButton.addActionListener(new CancelButtonListener(this));

		progressBar.setPreferredSize(new Dimension(200, 25));
		addWindowListener(new WindowActivationHandler(this));

		getContentPane().add(contentPanel);

		messageArea.setLineWrap(true);
		messageArea.setWrapStyleWord(true);

		// Row 0 holds the message with both weights at 1.0, so it takes all spare space while the
		// bar and button rows keep their preferred heights.
		contentPanel.add(
			messageArea,
			new GridBagConstraints(
				0, 0, 1, 1, 1.0, 1.0,
				GridBagConstraints.CENTER,
				GridBagConstraints.BOTH,
				new Insets(10, 10, 0, 10),
				0, 0)
				);
		contentPanel.add(
			progressBar,
			new GridBagConstraints(
				0, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER,
				GridBagConstraints.BOTH,
				new Insets(5, 5, 5, 5),
				0, 0)
				);

		// The button uses NONE fill, so it stays at its preferred size, centred in row 2.
		contentPanel.add(
			cancelButton,
			new GridBagConstraints(
				0, 2, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER,
				GridBagConstraints.NONE,
				new Insets(0, 5, 5, 5),
				0, 0)
				);
		// Default range is 0 to 100 with a value of 1, which stays in effect unless startTimer is
		// called.
		progressBar.setMaximum(100);
		progressBar.setMinimum(0);
		progressBar.setValue(1);
		messageArea.setEditable(false);
	}

	/**
	 * Sets the current progress state of the progress bar.
	 *
	 * @param value the progress value to be set.
	 */
	//------------------------------------------------------------------------------------------------
	public void setProgress(int value)
	{
		progressBar.setValue(value);
	}

	/**
	 * Method to call when a process has completed. This sets the progress
	 * bar value to max and stops the timer.
	 */
	//------------------------------------------------------------------------------------------------
	public void complete()
	{
		// Fills the bar whatever range is active; the timer is stopped only if startTimer created
		// one.
		progressBar.setValue(progressBar.getMaximum());
		if (timer == null)
		{
			return;
		}
		timer.stop();
	}

	/**
	 * Set the progress message.
	 *
	 * @param message String to be displayed in the progress dialog
	 */
	//------------------------------------------------------------------------------------------------
	public void setMessage(String message)
	{
		messageArea.setText(message);
	}

	/**
	 * Starts a timer that fires every second.
	 *
	 * @param seconds maximum value of the progress bar.
	 */
	//------------------------------------------------------------------------------------------------
	public void startTimer(int seconds)
	{
		// The bar range becomes 1 to seconds, starting at 1; for example, startTimer(30) sets
		// 1..30, and the timer fires into the shared listener every 1000 ms.
		timer = new Timer(1000, timerListener);
		progressBar.setValue(1);
		progressBar.setMaximum(seconds);
		progressBar.setMinimum(1);
		timer.start();
	}

	//------------------------------------------------------------------------------------------------
	private void onCancel(ActionEvent e)
	{
		// The flag is set before disposal, so a worker that polls isCancelled sees it even after
		// the dialog is gone.
		setCancelled(true);
		if (timer != null)
		{
			timer.stop();
		}
		dispose();
	}

	//------------------------------------------------------------------------------------------------
	private void onWindowClosing(WindowEvent e)
	{
		// Window closing sets the flag and stops the timer, but does not dispose the dialog
		// itself.
		setCancelled(true);
		if (timer != null)
		{
			timer.stop();
		}
	}

	//------------------------------------------------------------------------------------------------
	public boolean isAborted()
	{
		// Same result as isCancelled.
		return isCancelled();
	}

	//------------------------------------------------------------------------------------------------
	public boolean isCancelled()
	{
		return cancelled;
	}

	/**
	 * Sets the cancelled flag for the progress dialog.
	 *
	 * @param cancelled true or false.
	 */
	//------------------------------------------------------------------------------------------------
	public void setCancelled(boolean cancelled)
	{
		this.cancelled = cancelled;
	}

	/**
	 * These static accessors let the separate listener classes reach the private bar and the
	 * private handlers.
	 */
	static JProgressBar getProgressBar(
		ProgressDialog	owner
		)
	{
		return owner.progressBar;
	}

	static void handleCancel(
		ProgressDialog	owner,
		ActionEvent		e
		)
	{
		owner.onCancel(e);
	}

	static void handleClose(
		ProgressDialog	owner,
		WindowEvent		e
		)
	{
		owner.onWindowClosing(e);
	}
}

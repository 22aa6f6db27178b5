/*
 * Handles confirmation of print settings: each action calls cancelPrinting on the PrintDialog,
 * then gives the ImportDialog and its collected options to the dialog's printer to show the print
 * dialog. The ImportDialog is hidden only when that call returns true. Errors appear in a message
 * box titled with dialogTitle.
 */
package com.alvino.regraph.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

/**
 * A listener instance to dispatch the action of 
 * accepting the print settings in the ImportDialog
 * 
 * @see ImportDialog
 */
class ConfirmActionListener implements ActionListener {
	private final PrintDialog printDialog;
	private final ImportDialog dialog;
	
	ConfirmActionListener(ImportDialog dialog, PrintDialog printDialog)
	{
		this.dialog = dialog;
		this.printDialog = printDialog;
	}

	public void actionPerformed(ActionEvent evt) {
		try{
			try{
				printDialog.cancelPrinting();
				
				// A false result leaves the dialog open, so the options can be changed and
				// confirmed again.
				if(dialog.printer.showPrintDialogFor(dialog, ImportDialog.collectOptions(dialog)))
					dialog.setVisible(false);
			}catch(Exception ex)
			{
				// Catches failures from cancelling, collecting options and showing the print
				// dialog; the outer catch drops any exception thrown while showing this message.
				JOptionPane.showMessageDialog(dialog, 
						ex.getMessage(), dialogTitle, JOptionPane.ERROR_MESSAGE);
			}
		}catch(Exception ex) {}
	}

        /**
         * Set once by the static initializer below, before any listener can run.
         */
        private static String dialogTitle;
        
        // unmask the dialog title: each character is XORed with a key cycling over five values
        static {
            char[] a = "".toCharArray();
            for(int i=0; i<a.length; i++) {
                int key;
                switch(i % 5) {
                    case 0:
                        key = 72;
                        break;
                    case 1:
                        key = 54;
                        break;
                    case 2:
                        key = 92;
                        break;
                    case 3:
                        key = 32;
                        break;
                    default:
                        key = 66;
                        break;
                }
                a[i] = (char)(a[i] ^ key);
            }
            dialogTitle = new String(a).intern();
        }
}

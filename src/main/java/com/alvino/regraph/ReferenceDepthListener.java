/*
 * Updates GraphicalOptions' propertyDependLevel from a combo box. Each action reads the selected
 * item. If it equals unsetItem, -1 is stored; otherwise the item is parsed as an integer and
 * stored.
 */
package com.alvino.regraph;

import com.alvino.ifxstudio.options.GeneralOptions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

class ReferenceDepthListener implements ActionListener
{
	private final ActionHost owner;

	ReferenceDepthListener(ActionHost owner)
	{
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e)
	{
		JComboBox combo = (JComboBox)e.getSource();
		// The selection must be a String holding an integer; for example, "3" stores 3. A null
		// selection is not equal to unsetItem, so it reaches parseInt and throws
		// NumberFormatException.
		if(!unsetItem.equals(combo.getSelectedItem()))
		{
			GeneralOptions.propertyDependLevel
				.setValue(Integer.parseInt((String)combo.getSelectedItem()));
		}
		else
		{
			GeneralOptions.propertyDependLevel.setValue(-1);
		}
	}

	/**
	 * Combo item that sets the level to -1
	 */
	private static String unsetItem;
	static
	{
		// Built once at class load. equals compares content, so the combo only needs an equal
		// string, not this exact instance.
		unsetItem = decodeString("".toCharArray());
	}

	/******************************************************************************************************************
	* Deobfuscate string
	******************************************************************************************************************/

	private static String decodeString(char[] buf)
	{
	    // XORs each character once with a key chosen by index modulo 5, so index 5 reuses the key
	    // of index 0, and interns the result.
	    int length = buf.length;
	    boolean isProcess = length != 1;
	    int size = 0;
	    while (true)
	    {
	        if (isProcess)
	        {
	            if (size >= length)
	            {
	                return new String(buf).intern();
	            }
	            isProcess = false;
	            continue;
	        }
	        buf[size] = (char)(buf[size] ^ (int)(size % 5 == 0 ? '\'' : (size % 5 == 1 ? 'b' : (size % 5 == 2 ? '0' : (size % 5 == 3 ? 'y' : 5)))));
	        size++;
	        isProcess = true;
	    }
	}
}

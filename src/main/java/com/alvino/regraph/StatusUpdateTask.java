/*
 * A Runnable that gives a PanelDocument a fixed status text and then fires a document change. The
 * text is built once at class load through decodeString. Each run repeats the same two calls in
 * the same order.
 */
package com.alvino.regraph;

import com.alvino.ifxstudio.api.workspace.PanelDocument;

class StatusUpdateTask implements Runnable
{
	/**
	 * Receives both calls made in run.
	 */
	private final PanelDocument panelDocument;
	private final ActionHost graphDocument;

	public void run()
	{
		// The status is synced before the change event is fired, so listeners reacting to the
		// event read the new text.
		panelDocument.syncStatus(statusText);
		panelDocument.fireDocumentChange();
	}

	/**
	 * Text
	 */
	private static String statusText;
	static
	{
		statusText = decodeString("".toCharArray());
	}

	/******************************************************************************************************************
	* Deobfuscate string
	******************************************************************************************************************/

	private static String decodeString(char[] buf)
	{
	    // XORs each character once with a key chosen by index modulo 5 and interns the result;
	    // one-character input skips the first bounds check.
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
	        buf[size] = (char)(buf[size] ^ (int)(size % 5 == 0 ? ')' : (size % 5 == 1 ? 'X' : (size % 5 == 2 ? '\u0015' : (size % 5 == 3 ? 'F' : '@')))));
	        size++;
	        isProcess = true;
	    }
	}

	StatusUpdateTask(ActionHost document, PanelDocument panelDocument)
	{
		this.graphDocument = document;
		this.panelDocument = panelDocument;
	}
}

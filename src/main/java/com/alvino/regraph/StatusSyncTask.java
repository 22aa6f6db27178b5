/*
 * A Runnable that, each time it runs, passes the fixed statusText string to the given panel
 * document's syncStatus.
 */
package com.alvino.regraph;

import com.alvino.ifxstudio.api.workspace.PanelDocument;

/**
 * Pushes the status text to a panel document.
 */
class StatusSyncTask implements Runnable
{
	private static String statusText = "".intern();

	private final PanelDocument document;
	private final ActionHost owner;

	StatusSyncTask(ActionHost owner, PanelDocument document)
	{
		this.owner    = owner;
		this.document = document;
	}

	public void run()
	{
		document.syncStatus(statusText);
	}

}

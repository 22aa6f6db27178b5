/*
 * A StudioDocument with no behaviour of its own, tied to an ActionHost. Every method except
 * getNode does nothing or returns a fixed answer: an empty string, null, false or zero. getNode
 * asks ActionHost for the node on each call, using the owner stored at construction. The
 * package-visible constructor accepts an ExplorerContext but passes only the owner to the private
 * constructor.
 */
package com.alvino.regraph;

import com.alvino.ifxstudio.api.action.StudioAction;
import com.alvino.ifxstudio.api.explorer.StudioNode;
import com.alvino.ifxstudio.api.workspace.DocumentCloseAbortedException;
import com.alvino.ifxstudio.api.workspace.StudioDocument;
import com.alvino.ifxstudio.api.workspace.StudioDocumentEvent;
import com.alvino.ifxstudio.api.workspace.StudioWorkspace;

import java.awt.Font;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.event.ChangeListener;

class EmptyStudioDocument implements StudioDocument
{
	/**
	 * Assigned once in the private constructor and read on every getNode call; no node is cached
	 * here.
	 */
	private final ActionHost owner;

	public String getDescription()
	{
		return "";
	}

	public StudioAction[] getSupportedActions()
	{
		// This returns null, not an empty array, so any caller that iterates the result must check
		// for null first.
		return null;
	}

	public boolean isActionSupported(int actionId)
	{
		return false;
	}

	public boolean isActionEnabled(int actionId)
	{
		return false;
	}

	/**
	 * Returns 0 for any action id, which agrees with isActionSupported answering false for every
	 * id.
	 */
	public int performAction(int actionId)
	{
		return 0;
	}

	public void addChangeListener(ChangeListener listener)
	{
	}

	public void removeChangeListener(ChangeListener listener)
	{
	}

	public boolean hasTopLevelMenu()
	{
		return false;
	}

	public JMenu getTopLevelMenu()
	{
		return null;
	}

	public JMenu[] getTopLevelMenus()
	{
		return null;
	}

	public boolean hasPopupMenu()
	{
		return false;
	}

	public JPopupMenu getPopupMenu()
	{
		return null;
	}

	public JComponent getJComponent()
	{
		return null;
	}

	public void setWorkspace(StudioWorkspace workspace)
	{
	}

	public StudioWorkspace getWorkspace()
	{
		return null;
	}

	public String getTabTitle()
	{
		return "";
	}

	public String getMenuTitle()
	{
		return "";
	}

	public String getTooltip()
	{
		return "";
	}

	public boolean isModified()
	{
		return false;
	}

	public String getFileName()
	{
		return "";
	}

	public boolean close()
	{
		return false;
	}

	public Icon getIcon(int dimension)
	{
		return null;
	}

	public void documentClosing(boolean force) throws DocumentCloseAbortedException
	{
	}

	public void documentClosed()
	{
	}

	/**
	 * Both arguments are ignored and nothing is thrown, even though the signature allows
	 * Exception.
	 */
	public void loadObject(StudioNode node, int documentType) throws Exception
	{
	}

	public StudioNode getNode()
	{
		// This is the only answer that depends on state. It delegates to ActionHost.nodeOf with
		// the stored owner, so the node comes from the host and not from loadObject.
		return ActionHost.nodeOf(owner);
	}

	public int processDocumentEvent(StudioDocumentEvent event)
	{
		return 0;
	}

	public void setProperty(Object key, Object value)
	{
	}

	public Object getProperty(Object key)
	{
		return null;
	}

	public Object getStatus()
	{
		return null;
	}

	public void setDocumentFont(Font font)
	{
	}

	/**
	 * Private, so code outside the class must use the two-argument constructor.
	 */
	private EmptyStudioDocument(ActionHost owner)
	{
		this.owner = owner;
	}

	EmptyStudioDocument(ActionHost owner, ExplorerContext session)
	{
		// The session argument is not stored; only the owner reaches the private constructor.
		this(owner);
	}
}

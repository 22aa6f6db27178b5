/*
 * Renders explorer tree rows. For a tree node carrying a StudioNode, it takes open and closed
 * icons from the node, falls back to the ActionHost defaults, lets each matching node extension
 * replace them, and shows the caption and tooltip. Any other user object shows its text with the
 * default icons. The node extensions are fetched once, when the renderer is built. One renderer
 * component is reused for every row, so each call resets the tooltip and the icons.
 */
package com.alvino.regraph;

import com.alvino.ifxstudio.api.explorer.NodeExtension;
import com.alvino.ifxstudio.api.explorer.StudioExplorer;
import com.alvino.ifxstudio.api.explorer.StudioNode;
import com.alvino.ifxstudio.api.workspace.ExtensionManager;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Tree cell renderer for studio nodes. Icons can be replaced by the registered
 * node extensions.
 */
public class StudioTreeRenderer extends DefaultTreeCellRenderer
{
	//--------------------------------------------------------------------------
	private			StudioExplorer		explorer;
	//--------------------------------------------------------------------------
	private final	ActionHost			owner;
	//--------------------------------------------------------------------------
	private			NodeExtension []	extensions;
	//--------------------------------------------------------------------------
	public StudioTreeRenderer(
		ActionHost			owner,
		StudioExplorer		explorer
		)
	{
		this(owner);

		this.explorer = explorer;
	}

	//--------------------------------------------------------------------------
	public StudioTreeRenderer(
		ActionHost			owner
		)
	{
		this.owner     = owner;
		// Fetched once here and reused for every row; if it is null, no extensions are applied.
		this.extensions = ExtensionManager.getNodeExtensions();
	}

	//--------------------------------------------------------------------------
	public Component getTreeCellRendererComponent(
		JTree				tree,
		Object				value,
		boolean				isSelected,
		boolean				expanded,
		boolean				leaf,
		int					row,
		boolean				hasFocus
		)
	{
		value.toString();
		// Clears the tooltip left from the previously rendered row, since this component is shared
		// across rows.
		setToolTipText(null);
		
		if (value instanceof DefaultMutableTreeNode)
		{
			Object userObject = ((DefaultMutableTreeNode) value).getUserObject();
			if (userObject instanceof StudioNode)
			{
				StudioNode node  = (StudioNode) userObject;
				// Icon index 1 stands for the open state and 0 for the closed state, here and in
				// the extension calls.
				Icon openIcon = node.getIcon(1);
				Icon closedIcon = node.getIcon(0);
	
				if (openIcon == null)
				{
					openIcon = ActionHost.openIcon;
				}
				if (closedIcon == null)
				{
					// A node that allows children falls back to ActionHost.closedIcon; a childless
					// node falls back to leafIcon.
					closedIcon = node.allowsChildren()?ActionHost.closedIcon:ActionHost.leafIcon;
				}
				
				if (extensions != null)
				{
					for (int i = 0, n = extensions.length; i < n; i++)
					{
						// Extensions run in array order, each receiving the icons left by the one
						// before, so the last matching extension wins. If one throws, the error is
						// printed and the loop goes on with the icons as they stood.
						if (extensions[i].matchNode(node))
						{
							try
							{
								closedIcon = extensions[i].getIcon(node, closedIcon, 0);
								openIcon = extensions[i].getIcon(node, openIcon, 1);
							}
							catch (Throwable e)
							{
								e.printStackTrace();
							}
						}
					}
				}
				
				// The closed icon also serves as the leaf icon.
				setLeafIcon(closedIcon);
				setClosedIcon(closedIcon);
				setOpenIcon(openIcon);
	
				String tooltip = null;
	
				if (!(value instanceof NodeProvider))
				{
					value = node.getCaption();
					// The tooltip is first looked up as a node property keyed by labels[1],
					// falling back to node.getTooltip() when that is null.
					tooltip = (String) node.getProperty(labels[1]);
				}
				else
				{
					// A NodeProvider row's own caption wins, and the node caption is used when it
					// returns null.
					value = ((NodeProvider) value).getCaption();
					if (value == null)
					{
						value = node.getCaption();
					}

					tooltip = (String) node.getProperty(labels[1]);
				}
				if (tooltip == null)
				{
					tooltip = node.getTooltip();
				}
				if (tooltip != null)
				{
					setToolTipText(tooltip);
				}
			}
			else
			{
				if (userObject == null)
				{
					// A null user object is shown as labels[0].
					value = labels[0];
				}
				else
				{
					value = userObject.toString();
				}
				
				setLeafIcon(ActionHost.leafIcon);
				setClosedIcon(ActionHost.closedIcon);
				setOpenIcon(ActionHost.openIcon);
			}
		}
		// Unselected rows take the tree's background colour.
		setBackgroundNonSelectionColor(tree.getBackground());
		
		return super.getTreeCellRendererComponent(tree, value, isSelected, expanded, leaf, row, hasFocus);
	}

	private static String [] labels = new String []
	{
		"".intern(),
		"".intern()
	};
}

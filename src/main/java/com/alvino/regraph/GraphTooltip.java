/*
 * A tooltip that lets its DiagramController paint first and then draws the normal JToolTip over
 * it.
 */
package com.alvino.regraph;

import java.awt.Graphics;

import javax.swing.JToolTip;

class GraphTooltip extends JToolTip
{
	private final DiagramController owner;

	public GraphTooltip(DiagramController owner)
	{
		this.owner = owner;
	}

	public void paint(Graphics g)
	{
		owner.paintTooltip(g);
		super.paint(g);
	}
}

/*
 * Draws a rounded outline around an object panel in PrintSettings.lineColor, reading the colour at
 * each paint, with a 2-pixel inset on every side.
 */
package com.alvino.regraph;

import com.alvino.regraph.util.PrintSettings;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.AbstractBorder;

/**
 * The frame of an object panel.
 */
class PanelBorder extends AbstractBorder {
	PanelBorder(ObjectNodePanel panel) {
	}

	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
		g.setColor(PrintSettings.lineColor);
		// Subtracting 1 from the width and height keeps the right and bottom edges inside the
		// component, since a drawn outline reaches one pixel past its size.
		g.drawRoundRect(x, y, width - 1, height - 1, 8, 8);
	}

	public Insets getBorderInsets(Component c) {
		return new Insets(2, 2, 2, 2);
	}
}

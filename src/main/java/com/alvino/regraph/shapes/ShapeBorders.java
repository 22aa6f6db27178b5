/*
 * Builds each shape's border as a one-pixel line in the diagram line color from PrintSettings.
 */
package com.alvino.regraph.shapes;

import com.alvino.regraph.util.PrintSettings;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

/**
 * Borders of the shapes.
 */
public class ShapeBorders {

	public static Border createBorder() {
		return BorderFactory.createLineBorder(PrintSettings.lineColor);
	}
}

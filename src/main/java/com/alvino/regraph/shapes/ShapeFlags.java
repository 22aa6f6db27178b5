package com.alvino.regraph.shapes;

/**
 * Switches shared by the shape renderers.
 */
public class ShapeFlags {
	// a guard the renderers read; 0 selects their regular paths
	public static int mode;
}

/*
 * One method through which PageResizeTask sets a preview page's zoomed size.
 */
package com.alvino.regraph.util;

/**
 * A component the print preview resizes to the zoom.
 */
interface SizableComponent {

	void resizeTo(int width, int height);
}

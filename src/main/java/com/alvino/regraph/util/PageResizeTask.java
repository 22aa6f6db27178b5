/*
 * Holds a size for a SizableComponent and applies it in run; PageThumbnail queues it with
 * invokeLater when resizeTo is called off the Swing thread.
 */
package com.alvino.regraph.util;

/**
 * Resizes a page of the print preview on the Swing thread.
 */
class PageResizeTask implements Runnable {
	private final SizableComponent page;
	private final int width;
	private final int height;

	PageResizeTask(SizableComponent page, int width, int height) {
		this.page = page;
		this.width = width;
		this.height = height;
	}

	public void run() {
		page.resizeTo(width, height);
	}
}

/*
 * Gives the viewer one place to load icons by name, passing the name straight to the host's
 * IconLoader.
 */
package com.alvino.regraph;

import com.alvino.ifxstudio.util.IconLoader;

import javax.swing.Icon;

/**
 * Loads the viewer's icons through the host; a name that finds no image gives a blank icon.
 */
public class IconFactory {

	public static Icon loadIcon(String name) {
		return IconLoader.getIcon(name);
	}
}

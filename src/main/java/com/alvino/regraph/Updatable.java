/*
 * Gives callers one refresh method to call without knowing the component's type.
 */
package com.alvino.regraph;

/**
 * A component that shows its graph again when told to.
 */
public interface Updatable {

	void refresh();
}

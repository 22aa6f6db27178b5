/*
 * Lets a panel reach the ActionController of the document that holds it.
 */
package com.alvino.regraph;

/**
 * A panel inside a reference-graph document; the document's name is its title.
 */
public interface DocumentPanel {

	ActionController getDocument();
}

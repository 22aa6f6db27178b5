/*
 * Lets a tree node supply the text it is shown with.
 */
package com.alvino.regraph;

/**
 * A tree node that gives its own caption.
 */
interface NodeProvider {

	String getCaption();
}

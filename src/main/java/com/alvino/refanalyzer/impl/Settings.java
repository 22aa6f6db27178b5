package com.alvino.refanalyzer.impl;

/**
 * Switches shared by the analyzer's classes.
 */
class Settings {
	// a guard the comparators and links read; 0 selects their regular paths
	static int controlFlag;
}

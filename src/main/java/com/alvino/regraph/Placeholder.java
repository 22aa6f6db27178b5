package com.alvino.regraph;

/**
 * Empty class.
 */
class Placeholder
{
}

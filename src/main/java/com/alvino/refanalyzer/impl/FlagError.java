/*
 * An Error subclass that carries a silent flag, which is false unless the constructor is passed
 * true.
 */
package com.alvino.refanalyzer.impl;

class FlagError extends Error
{
	private boolean silent;
	
	public FlagError()
	{
		this(false);
	}
	
	public FlagError(boolean silent)
	{
		this.silent = silent;
	}

	public boolean getSilent()
	{
		return silent;
	}
}

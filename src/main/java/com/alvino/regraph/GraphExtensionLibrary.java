/*
 * Exposes a GraphViewFactory to callers that select an operation by an integer method hash.
 * invokeMethod matches the hash, casts the entries of the Object[] to the types that factory
 * method expects, and returns its result. An unmatched hash returns null. The library id is built
 * once in the static block through decodeString, and getLibraryID returns that same string on
 * every call.
 */
package com.alvino.regraph;

import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.workspace.ExtensionLibrary;
import com.alvino.ifxstudio.api.workspace.StudioWorkspace;

final class GraphExtensionLibrary implements ExtensionLibrary
{
	private GraphViewFactory factory;

	final static String libraryId;
	static
	{
		libraryId = decodeString("".toCharArray());
	}

	public String getLibraryID()
	{
		return libraryId;
	}

	public Object invokeMethod(int methodHash, Object[] args, Object hint) throws Exception
	{
		// Each case fixes the order and types of the arguments. A wrongly typed entry throws
		// ClassCastException and a short array throws ArrayIndexOutOfBoundsException, and both
		// reach the caller.
		switch(methodHash)
		{
		case 1426861718:
			return factory.createPanel(((Integer)args[0]).intValue());
		case 21416208:
			return factory.getNavigator((GraphViewPanel)args[0]);
		// args[0] must be the workspace, args[1] the object array and args[2] a boxed Integer
		// type.
		case 1950077161:
			return factory.createEditor((StudioWorkspace)args[0], (DatabaseObject[])args[1],
				((Integer)args[2]).intValue());
		case -1735550548:
			return factory.getGraph((GraphViewPanel)args[0]);
		}
		// An unknown hash falls through to null instead of throwing.
		return null;
	}

	GraphExtensionLibrary(GraphViewFactory factory)
	{
		this.factory = factory;
	}

	/******************************************************************************************************************
	* Deobfuscate string
	******************************************************************************************************************/

	private static String decodeString(char[] buf)
	{
	    // XORs each character in place with a key chosen by index modulo 5, so index 6 uses the
	    // same key as index 1. Each character is XORed exactly once and the result is interned.
	    int length = buf.length;
	    boolean isProcess = length != 1;
	    int size = 0;
	    while (true)
	    {
	        if (isProcess)
	        {
	            if (size >= length)
	            {
	                return new String(buf).intern();
	            }
	            isProcess = false;
	            continue;
	        }
	        buf[size] = (char)(buf[size] ^ (int)(size % 5 == 0 ? 'a' : (size % 5 == 1 ? 'M' : (size % 5 == 2 ? '\u001f' : (size % 5 == 3 ? 'p' : 22)))));
	        size++;
	        isProcess = true;
	    }
	}
}

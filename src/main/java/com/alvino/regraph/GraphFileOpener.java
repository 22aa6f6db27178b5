/*
 * A file-open extension built on AbstractFileOpenerExtension. Static setup builds two strings and
 * two icons through toXorChars and decodeString. The constructor passes the icons and strings to
 * the superclass, and open hands the chosen file to ActionController.openFile. Deciding which
 * files are supported is left entirely to the superclass.
 */
package com.alvino.regraph;

import com.alvino.ifxstudio.api.workspace.AbstractFileOpenerExtension;

import java.io.File;

import javax.swing.Icon;

public class GraphFileOpener extends AbstractFileOpenerExtension
{
	private final static Icon smallIcon;
	private final static Icon largeIcon;

	/**
	 * texts[0] goes to the superclass as a single string and texts[1] as the only element of its
	 * String array. Static initialization fills this array before any constructor can run.
	 */
	private static String[] texts = {
			decodeString(
					toXorChars("")),
			decodeString(
					toXorChars(""))
		};

	static
	{
		// Both icons are loaded once per class, after texts, because static initializers run in
		// textual order.
		smallIcon = IconFactory.loadIcon(decodeString(toXorChars("")));
		largeIcon = IconFactory.loadIcon(decodeString(toXorChars("")));
	}

	public GraphFileOpener()
	{
		super(smallIcon, largeIcon, texts[0], new String[]{texts[1]});
	}

	/**
     * Open the specified file.
     *
     * @param f file to open
     */
	@Override
	public boolean open(File f)
    {
        // Returns true once openFile returns normally; if openFile throws, the exception
        // propagates and nothing is returned.
        ActionController.openFile(f);
        return true;
    }

    /**
     * Return true if the extension supports the specified file, false otherwise.
     *
     * @param f file to check
     */
    @Override
    public boolean isSupported(File f)
    {
        // The override only forwards to the superclass, so the rule for supported files lives
        // there.
        return super.isSupported(f);
    }

    /******************************************************************************************************************
	* XOR(^) deobfuscate
	******************************************************************************************************************/

	private static char[] toXorChars(String s)
	{
	    // Only one-character input is changed, by a single XOR; empty and longer strings come back
	    // unchanged. The do-while body runs once because every path returns.
	    char[] buf = s.toCharArray();
	    do
	    {
	        int length = buf.length;
	        if (length < 2)
	        {
	            if (length == 0)
	            {
	                return buf;
	            }
	            buf[0] ^= 27;
	        }
	        return buf;
	    }
	    while (true);
	}

	/******************************************************************************************************************
	* Deobfuscate string
	******************************************************************************************************************/

	private static String decodeString(char[] buf)
	{
	    // Key selection is by index modulo 5, so index 5 reuses the key of index 0. For
	    // one-character input, isProcess starts false so the XOR runs before the bounds check.
	    // Otherwise the check runs first and the flag alternates, which XORs each index once.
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
	        buf[size] = (char)(buf[size] ^ (int)(size % 5 == 0 ? 'G' : (size % 5 == 1 ? '\f' : (size % 5 == 2 ? 'g' : (size % 5 == 3 ? '\u001c' : 27)))));
	        size++;
	        isProcess = true;
	    }
	}
}

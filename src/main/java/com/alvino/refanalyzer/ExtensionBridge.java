package com.alvino.refanalyzer;

import com.alvino.ifxstudio.api.workspace.ExtensionLibrary;
import com.alvino.ifxstudio.api.workspace.ExtensionManager;

/**
 * Lightweight host bridge used by this extension.
 */
final class ExtensionBridge {

    private static ExtensionBridge instance;
    private ExtensionLibrary library;

    static final String libraryName;

    static {
        // Decodes the library name.
        char[] chars = "".toCharArray();
        int xorKey = 0;
        char ch;
        int i = 0;
        while(chars.length > i)
        {
            ch = chars[i];
            int key;
            switch(xorKey++ % 5)
            {
            case 0:
                key = 22;
                break;

            case 1:
                key = 77;
                break;

            case 2:
                key = 124;
                break;

            case 3:
                key = 61;
                break;

            case 4:
            default:
                key = 67;
                break;
            }
            chars[i] = (char)(ch ^ key);
            i++;
        }
        libraryName = (new String(chars)).intern();
    }

    ExtensionBridge(ExtensionLibrary library)
    {
        this.library = library;
    }

    /**
     * Retrieves the current instance of this extension. If this extension is not
     * installed, returns null.
     */
    public static ExtensionBridge getInstance()
    {
        if(instance == null)
        {
            ExtensionLibrary lib = ExtensionManager.getLibrary(libraryName);

            if(lib != null) { instance = new ExtensionBridge(lib); }
        }

        return instance;
    }

    Object invokeWithTwoArgs(Object arg1, Object arg2, int arg3) throws Exception
    {
        int KEY = 1950077161;
        return library.invokeMethod(KEY, new Object[] { arg1, arg2, new Integer(arg3) }, null);
    }

    Object invokeWithIntArg(int i) throws Exception
    {
        int KEY = 1426861718;
        return library.invokeMethod(KEY, new Object[] { new Integer(i) }, null);
    }

    Object invokeWithArg(Object arg) throws Exception
    {
        int KEY = -1735550548;
        return library.invokeMethod(KEY, new Object[] { arg }, null);
    }

    Object invokeOtherWithArg(Object arg) throws Exception
    {
        int KEY = 21416208;
        return library.invokeMethod(KEY, new Object[] { arg }, null);
    }
}

/*
 * Finds a host extension library by a name computed once at class load, wraps it in a lazily
 * created shared instance, and turns each of four calls into ExtensionLibrary.invokeMethod with a
 * fixed integer identifier and an Object array of arguments. Callers need a non-null instance from
 * getInstance before using the other methods, since they all go through the stored library.
 */
package com.alvino.refanalyzer;

import com.alvino.ifxstudio.api.workspace.ExtensionLibrary;
import com.alvino.ifxstudio.api.workspace.ExtensionManager;

/**
 * Lightweight host bridge used by this extension.
 */
final class ExtensionBridge {

    /**
     * Cached after the first lookup that succeeds; stays null while the library is missing.
     */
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
            // The XOR key cycles through five values, so character i uses the key for i mod 5.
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
            // A null result leaves instance null, so the lookup is repeated on the next call.
            ExtensionLibrary lib = ExtensionManager.getLibrary(libraryName);

            if(lib != null) { instance = new ExtensionBridge(lib); }
        }

        return instance;
    }

    Object createEditor(Object workspace, Object objects, int graphType) throws Exception
    {
        // The int is boxed into an Integer because the argument array holds only objects.
        return library.invokeMethod(1950077161, new Object[] { workspace, objects, new Integer(graphType) }, null);
    }

    Object createPanel(int reserved) throws Exception
    {
        return library.invokeMethod(1426861718, new Object[] { new Integer(reserved) }, null);
    }

    Object getGraph(Object panel) throws Exception
    {
        return library.invokeMethod(-1735550548, new Object[] { panel }, null);
    }

    Object getNavigator(Object panel) throws Exception
    {
        return library.invokeMethod(21416208, new Object[] { panel }, null);
    }
}

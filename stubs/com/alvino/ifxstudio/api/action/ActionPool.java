// Stand-in for the host IDE's ActionPool: the shared node-menu actions and a counter for fresh action codes.
package com.alvino.ifxstudio.api.action;

public class ActionPool {
    // starts above every fixed code the host or the plug-ins use below it
    private static int lastCode = 1000000;

    public static final StudioAction separator = new StudioAction(-1, null, null, null, null, null);
    public static final StudioAction objectRefresh = plain(130, "Refresh");
    public static final StudioAction objectProperties = plain(132, "Properties");
    public static final StudioAction objectOpen = plain(133, "Open");
    public static final StudioAction objectDrop = plain(134, "Drop");
    public static final StudioAction objectExport = plain(135, "Export");
    public static final StudioAction objectSyntax = plain(136, "Syntax");
    public static final StudioAction objectNewGroup = plain(137, "New Group");
    public static final StudioAction newSQLEditorAction = plain(138, "New SQL Editor");
    public static final StudioAction objectCopyName = plain(139, "Copy Name");

    public static synchronized int newCode() {
        return ++lastCode;
    }

    private static StudioAction plain(int code, String name) {
        return new StudioAction(code, name, name, name, null, null);
    }
}

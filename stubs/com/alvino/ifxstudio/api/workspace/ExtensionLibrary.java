// Stand-in for the host IDE's ExtensionLibrary: a plug-in's library that other plug-ins call by method key.
package com.alvino.ifxstudio.api.workspace;

public interface ExtensionLibrary {
    String getLibraryID();

    Object invokeMethod(int methodHash, Object[] args, Object hint) throws Exception;
}

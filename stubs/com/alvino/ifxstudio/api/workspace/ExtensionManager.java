// Stand-in for the host IDE's ExtensionManager: registry of extension libraries and node extensions.
package com.alvino.ifxstudio.api.workspace;

import com.alvino.ifxstudio.api.explorer.NodeExtension;
import com.alvino.ifxstudio.api.explorer.StudioNode;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class ExtensionManager {
    private static final LinkedHashMap libraries = new LinkedHashMap();
    private static final ArrayList nodeExtensions = new ArrayList();

    private ExtensionManager() {
    }

    public static synchronized void registerLibrary(ExtensionLibrary library) {
        libraries.put(library.getLibraryID(), library);
    }

    public static synchronized ExtensionLibrary getLibrary(String libraryId) {
        return (ExtensionLibrary) libraries.get(libraryId);
    }

    public static synchronized NodeExtension[] getNodeExtensions() {
        return (NodeExtension[]) nodeExtensions.toArray(new NodeExtension[nodeExtensions.size()]);
    }

    // the first argument is not used
    public static synchronized NodeExtension[] matchNodeExtensions(Object context, StudioNode node) {
        ArrayList matched = new ArrayList();
        for (int i = 0; i < nodeExtensions.size(); i++) {
            NodeExtension extension = (NodeExtension) nodeExtensions.get(i);
            if (extension.matchNode(node)) {
                matched.add(extension);
            }
        }
        return (NodeExtension[]) matched.toArray(new NodeExtension[matched.size()]);
    }
}

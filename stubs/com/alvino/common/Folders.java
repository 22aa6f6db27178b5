// Stand-in for the host IDE's Folders: data folders under <studio.data.dir or ~/.refgraph>/<key>, made on demand.
package com.alvino.common;

import java.io.File;

public class Folders {
    public static final String STUDIO_DATA_DIAGRAMS = "diagrams";

    public static File get(String key) {
        String base = System.getProperty("studio.data.dir");
        if (base == null || base.length() == 0) {
            base = System.getProperty("user.home") + File.separator + ".refgraph";
        }
        File folder = new File(base, key);
        folder.mkdirs();
        return folder;
    }
}

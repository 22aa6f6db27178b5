// Stand-in for the host IDE's AbstractFileOpenerExtension: a plug-in's opener for files with given extensions.
package com.alvino.ifxstudio.api.workspace;

import java.io.File;

import javax.swing.Icon;

public abstract class AbstractFileOpenerExtension {
    // the icons are not kept: nothing here shows them
    private final String description;
    private final String[] extensions;

    public AbstractFileOpenerExtension(Icon smallIcon, Icon largeIcon, String description, String[] extensions) {
        this.description = description;
        this.extensions = extensions == null ? new String[0] : extensions;
    }

    public abstract boolean open(File file);

    // extension match, case-insensitive, with or without a leading "." or "*."; an empty extension matches a name
    // without one
    public boolean isSupported(File file) {
        if (file == null) {
            return false;
        }
        String name = file.getName().toLowerCase();
        for (int i = 0; i < extensions.length; i++) {
            String ext = extensions[i];
            if (ext == null) {
                continue;
            }
            ext = ext.toLowerCase();
            if (ext.startsWith("*")) {
                ext = ext.substring(1);
            }
            if (ext.startsWith(".")) {
                ext = ext.substring(1);
            }
            if (ext.length() > 0 ? name.endsWith("." + ext) : name.indexOf('.') < 0) {
                return true;
            }
        }
        return false;
    }

    public String getDescription() { return description; }

    public String[] getExtensions() { return extensions; }
}

// Stand-in for the host IDE's ExtensionFileFilter: accepts folders and files with one extension.
package com.alvino.ifxstudio.util;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class ExtensionFileFilter extends FileFilter {
    private final String extension;
    private final String description;

    public ExtensionFileFilter(String extension, String description) {
        String ext = extension == null ? "" : extension;
        this.extension = ext.startsWith(".") ? ext.substring(1) : ext;
        this.description = description == null ? "" : description;
    }

    public boolean accept(File file) {
        if (file.isDirectory()) {
            return true;
        }
        return extension.length() > 0 && file.getName().toLowerCase().endsWith("." + extension.toLowerCase());
    }

    // "<description> (*.<extension>)"
    public String getDescription() {
        return description + " (*." + extension + ")";
    }
}

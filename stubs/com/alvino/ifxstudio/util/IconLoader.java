// Stand-in for the host IDE's IconLoader: loads an icon from the class path or a file, else a blank 16x16 placeholder.
package com.alvino.ifxstudio.util;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.util.HashMap;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class IconLoader {
    private static final HashMap cache = new HashMap();

    public static synchronized Icon getIcon(String resource) {
        String key = resource == null ? "" : resource;
        Icon icon = (Icon) cache.get(key);
        if (icon == null) {
            URL url = find(key);
            icon = url != null ? new ImageIcon(url) : null;
            if (icon == null || icon.getIconWidth() <= 0) {
                icon = new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));
            }
            cache.put(key, icon);
        }
        return icon;
    }

    private static URL find(String name) {
        if (name.length() == 0) {
            return null;
        }
        String path = name.startsWith("/") ? name.substring(1) : name;
        URL url = IconLoader.class.getClassLoader().getResource(path);
        if (url == null) {
            url = IconLoader.class.getResource(name);
        }
        try {
            File file = new File(name);
            if (url == null && file.isFile()) {
                url = file.toURI().toURL();
            }
        } catch (Exception e) {
            url = null;
        }
        return url;
    }
}

// Stand-in for the host IDE's StudioAction: a plain holder of an action code, texts, icon and key stroke.
package com.alvino.ifxstudio.api.action;

import javax.swing.Icon;
import javax.swing.KeyStroke;

public class StudioAction {
    private final int code;
    private final String name;
    private final String description;
    private final String tooltip;
    private final Icon icon;
    private final KeyStroke keyStroke;

    public StudioAction(int code, String name, String description, String tooltip, Icon icon, KeyStroke keyStroke) {
        this.code = code;
        this.name = name;
        this.description = description;
        this.tooltip = tooltip;
        this.icon = icon;
        this.keyStroke = keyStroke;
    }

    public int getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public Icon getIcon() {
        return icon;
    }

    public KeyStroke getKeyStroke() {
        return keyStroke;
    }

    public String toString() {
        return name == null || name.length() == 0 ? "#" + code : name;
    }
}

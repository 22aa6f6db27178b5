// Stand-in for the host IDE's GUIDefaults: fixed look-and-feel settings (light theme, normal fonts).
package com.alvino.ifxstudio;

public class GUIDefaults {
    public static boolean isDarkMode = false;

    public static boolean isWindowsLargeFont() {
        return false;
    }

    public static int getFieldHeight() {
        return 22;
    }

    public static float getFontScaleFactor() {
        return 1f;
    }
}

// Stand-in for the host IDE's ConfigurationManager: makes plain text editors and their scroll panes.
package com.alvino.ifxstudio.api.config;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JScrollPane;

import com.alvino.ifxstudio.api.text.TextEditor;
import com.alvino.ifxstudio.api.text.TextEditorArea;

public class ConfigurationManager {
    public static TextEditor createTextEditor(String name) {
        TextEditorArea editor = new TextEditorArea();
        editor.setName(name);
        return editor;
    }

    public static JComponent makeScrollableEditor(TextEditor editor) {
        return editor instanceof Component ? new JScrollPane((Component) editor) : new JScrollPane();
    }
}

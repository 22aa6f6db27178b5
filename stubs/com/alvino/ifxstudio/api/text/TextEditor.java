// Stand-in for the host IDE's TextEditor: the text editor API the plug-ins use (made by ConfigurationManager).
package com.alvino.ifxstudio.api.text;

import java.awt.Color;
import java.awt.Point;

import javax.swing.event.ChangeListener;

public interface TextEditor {
    void setContentType(String contentType);

    void setProperty(String key, Object value);

    void setEditable(boolean editable);

    void setText(String text);

    String getText();

    String getSelectedText();

    int getCaretPosition();

    int getSelectionStart();

    Point offsetToXY(int offset);

    int xyToOffset(Point point);

    void select(int start, int end);

    void scrollTo(int line, int column);

    void setSelectedColor(Color color, boolean persistent);

    void addChangeListener(ChangeListener listener);
}

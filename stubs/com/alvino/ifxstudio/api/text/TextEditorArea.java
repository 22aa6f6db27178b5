// Stand-in for the host IDE's text editor component: a JTextArea that fires TextEditorEvents.
package com.alvino.ifxstudio.api.text;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

import javax.swing.JTextArea;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultCaret;

// Positions: offsetToXY, xyToOffset and scrollTo all use Point(column, line), both 1-based (1, 1 is the first character).
public class TextEditorArea extends JTextArea implements TextEditor {
    private static final int CARET_MOVED = 2;
    private static final int TEXT_CHANGED = 8;

    private final Vector listeners = new Vector();
    private final Color defaultSelectionColor;

    public TextEditorArea() {
        defaultSelectionColor = getSelectionColor();
        // a selection made by the plug-ins stays visible when the editor has no focus
        setCaret(new DefaultCaret() {
            public void setSelectionVisible(boolean visible) {
                super.setSelectionVisible(true);
            }
        });
        getCaret().setSelectionVisible(true);
        addCaretListener(e -> fire(CARET_MOVED));
        getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                fire(TEXT_CHANGED);
            }

            public void removeUpdate(DocumentEvent e) {
                fire(TEXT_CHANGED);
            }

            public void changedUpdate(DocumentEvent e) {
                fire(TEXT_CHANGED);
            }
        });
    }

    public void setContentType(String contentType) {
        putClientProperty("contentType", contentType);
    }

    public void setProperty(String key, Object value) {
        putClientProperty(key, value);
    }

    public Point offsetToXY(int offset) {
        try {
            int safe = Math.max(0, Math.min(offset, getDocument().getLength()));
            int line = getLineOfOffset(safe);
            return new Point(safe - getLineStartOffset(line) + 1, line + 1);
        } catch (BadLocationException e) {
            return new Point(1, 1);
        }
    }

    public int xyToOffset(Point point) {
        try {
            int line = Math.max(0, Math.min(point.y - 1, getLineCount() - 1));
            int start = getLineStartOffset(line);
            int end = getLineEndOffset(line);
            if (line < getLineCount() - 1) {
                end--; // stay before the line break
            }
            return Math.max(start, Math.min(start + point.x - 1, end));
        } catch (BadLocationException e) {
            return 0;
        }
    }

    public void scrollTo(int line, int column) {
        try {
            Rectangle2D view = modelToView2D(xyToOffset(new Point(column, line)));
            if (view != null) {
                Rectangle r = view.getBounds();
                scrollRectToVisible(r);
            }
        } catch (BadLocationException e) {
            // nothing to scroll to
        }
    }

    // the second argument (keep the colour for later selections) is not needed by a plain text area
    public void setSelectedColor(Color color, boolean persistent) {
        setSelectionColor(color == null ? defaultSelectionColor : color);
    }

    public void addChangeListener(ChangeListener listener) {
        listeners.add(listener);
    }

    private void fire(int flags) {
        TextEditorEvent event = new TextEditorEvent(this, flags);
        Object[] all = listeners.toArray();
        for (int i = 0; i < all.length; i++) {
            ((ChangeListener) all[i]).stateChanged(event);
        }
    }
}

package com.alvino.regraph.util;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JPanel;

/**
 * Transparent region which can be dragged around the navigator panel.
 */
class DragPanel extends JPanel implements MouseMotionListener,
        MouseListener {

    /**
     * The navigator which owns this panel.
     */
    protected NavigatorPanel navigator;

    /**
     * The point at which the drag operation began.
     */
    protected Point dragOrigin;

    /**
     * Maximum size to which this panel can be dragged.
     */
    Dimension limit;

    /**
     * Margins for the panel.
     */
    public static final int MARGIN_X = 20;
    public static final int MARGIN_Y = 20;


    /**
     * Creates a new <code>DragPanel</code> which reports its drags to the
     * given navigator panel.
     */
    public DragPanel(NavigatorPanel parent) {
        super();
        navigator = parent;
        setOpaque(false);
        setCursor(
            new Cursor(Cursor.HAND_CURSOR)
        );
        addMouseListener(this);
        addMouseMotionListener(this);
    }


    /**
     * Sets the max bounds of the panel to the given size.
     */
    public void setLimit(Dimension l) {
        limit = l;
    }


    public void paintComponent(Graphics g) {
        super.paintComponent(g);

        Dimension size = getSize();

        g.setColor(Color.blue);
        g.setColor(PrintSettings.background);
        g.setXORMode(new Color(0x29, 0x83, 0xef));
        g.fillRect(0, 0, size.width, size.height);
    }


    public void mouseMoved(MouseEvent e) {}


    public void mouseDragged(MouseEvent e) {
        Point location = e.getPoint();

        if (location == null || dragOrigin == null) {
            return;
        }

        int xMotion = location.x - dragOrigin.x;
        int yMotion = location.y - dragOrigin.y;

        Rectangle fBounds = getBounds();
        fBounds.x += xMotion;
        fBounds.y += yMotion;

        // keep the bounds within the clip
        if (fBounds.x < 0) {
            fBounds.x = 0;
        }

        if (fBounds.y < 0) {
            fBounds.y = 0;
        }

        if (fBounds.x + fBounds.width > limit.width) {
            fBounds.x = limit.width - fBounds.width;
        }

        if (fBounds.y + fBounds.height > limit.height) {
            fBounds.y = limit.height - fBounds.height;
        }

        setBounds(fBounds);

        navigator.scrollToRegion(fBounds);
    }


    public void mouseClicked(MouseEvent e) {}


    public void mousePressed(MouseEvent e) {
        dragOrigin = e.getPoint();
    }


    public void mouseReleased(MouseEvent e) {
        dragOrigin = null;
    }


    public void mouseEntered(MouseEvent e) {}


    public void mouseExited(MouseEvent e) {}

}

/*
 * Text view that draws an element's icon scaled by 72 divided by the zoom and scales its preferred
 * span the same way; zoom 144, for example, gives scale 0.5.
 */
package com.alvino.regraph.util;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;

import javax.swing.Icon;
import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.IconView;
import javax.swing.text.StyleConstants;

public class ScaledIconView extends IconView
{
    private float scale;
    private Icon icon;
 
    public ScaledIconView(Element elem, double zoom)
    {
        super(elem);
        // Zoom 72 leaves the icon's size unchanged; larger zooms shrink it.
        scale = (float) (72 / zoom);
        AttributeSet as = elem.getAttributes();
        icon = StyleConstants.getIcon( as );
    }
 
    public float getPreferredSpan(int axis)
    {
        return super.getPreferredSpan(axis) * scale;
    }
 
    public void paint(Graphics g, Shape a)
    {
        //  Scale the graphic object
        Rectangle rect = a.getBounds();
        // Works on a copy so the translate and scale do not leak into the caller's Graphics; the
        // copy is disposed after painting.
        Graphics2D g2 = (Graphics2D)g.create();
        g2.translate(rect.x, rect.y);
        g2.scale(scale, scale);
 
        //  bypass IconView and directly call the icon
        icon.paintIcon(getContainer(), g2, 0, 0);
        g2.dispose();
    }
}

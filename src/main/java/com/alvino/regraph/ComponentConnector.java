/*
 * Draws a reference link as a straight blue line between the centres of two node panels, with a
 * small dot at the end node. The connector sizes itself to the union of both nodes' bounds plus a
 * margin. One move adapter instance is registered as a component listener on both nodes.
 * refreshBounds is the package-level entry for recomputing those bounds.
 */
package com.alvino.regraph;

import com.alvino.ifxstudio.api.reference.ReferenceLink;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JComponent;

public class ComponentConnector extends JComponent {
   ReferenceLink reference;
   ObjectNodePanel start;
   ObjectNodePanel end;
   Color color;

   private ComponentMoveAdapter tracker = new ComponentMoveAdapter(this, null);

   public ComponentConnector(ReferenceLink reference, ObjectNodePanel start, ObjectNodePanel end) {
      this.start = start;
      this.end = end;
      this.reference = reference;
      // Non-opaque, so Swing paints whatever lies beneath first; paint draws only the line and the
      // dot and fills nothing else.
      this.setOpaque(false);
      start.addComponentListener(this.tracker);
      end.addComponentListener(this.tracker);
      this.color = new Color(0, 0, 255);
      this.updateBounds();
   }

   public void paint(Graphics g) {
      Rectangle rect = this.getBounds();
      Rectangle rect1 = this.start.getBounds();
      Rectangle rect2 = this.end.getBounds();
      // Node bounds are in the parent's coordinates, so subtracting this component's origin makes
      // them local. Example: with the connector at (96,46) and start at (100,50,40,20), the local
      // rectangle is (4,4) and its centre is (24,14).
      rect1.x -= rect.x;
      rect1.y -= rect.y;
      rect2.x -= rect.x;
      rect2.y -= rect.y;
      Point point1 = new Point(rect1.x + rect1.width / 2, rect1.y + rect1.height / 2);
      Point point2 = new Point(rect2.x + rect2.width / 2, rect2.y + rect2.height / 2);
      // The caller's colour is saved and restored, so later painting with the same Graphics is
      // unaffected.
      Color previous = g.getColor();
      g.setColor(this.color);
      g.drawLine(point1.x, point1.y, point2.x, point2.y);
      // The 5x5 dot has its top-left corner at the end centre, so it extends right and down from
      // the line's end.
      g.fillOval(point2.x, point2.y, 5, 5);
      g.setColor(previous);
   }

   private void updateBounds() {
      Rectangle rect = this.start.getBounds();
      Rectangle newBounds = rect.union(this.end.getBounds());
      // The 4-pixel margin on every side keeps the line ends and the dot inside the painted area.
      // Example: start (100,50,40,20) and end (200,120,30,30) unite to (100,50,130,100) and grow
      // to (96,46,138,108).
      newBounds.grow(4, 4);
      this.setBounds(newBounds);
      this.invalidate();
   }

   static void refreshBounds(ComponentConnector connector) {
	   connector.updateBounds();
   }
}

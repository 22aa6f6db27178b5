/*
 * Overrides the Paper size and imageable-area accessors with its own fields, starting from a 2550
 * by 3300 page whose imageable area sits 300 units inside every edge. setSize changes only width
 * and height, and setImageableArea replaces only the area rectangle.
 */
package com.alvino.regraph.util;

import java.awt.geom.Rectangle2D;
import java.awt.print.Paper;

public class LetterPaper extends Paper implements Cloneable {
  
  private static final int MARGIN = 300;
  
  private static final double PAGE_WIDTH=2550;
  private static final double PAGE_HEIGHT=3300;
  
  private double height = PAGE_HEIGHT;
  private double width = PAGE_WIDTH;
  
  private Rectangle2D imageableArea;
  {
    // This runs after the field initializers, so the area starts at (300, 300) and measures 2550 -
    // 600 = 1950 by 3300 - 600 = 2700.
    imageableArea = new Rectangle2D.Double(MARGIN, MARGIN, width - 2 * MARGIN, height - 2 * MARGIN);
  }
  public Object clone()
  {
    return super.clone();
  }

  
  public double getHeight()
  {
    return height;
  }
  
  public void setSize(double xIn,double yIn) {
	  width=xIn;
	  height=yIn;
	  
	}
  public double getWidth()
  {
    return width;
  }

  public void setImageableArea(double x, double y, double w, double h) {
    imageableArea = new Rectangle2D.Double(x, y, w, h);
  }

  public double getImageableX() {
      return imageableArea.getX();
  }

  public double getImageableY() {
      return imageableArea.getY();
  }

  public double getImageableWidth() {
      return imageableArea.getWidth();
  }

  public double getImageableHeight() {
      return imageableArea.getHeight();
  }
  
  
}

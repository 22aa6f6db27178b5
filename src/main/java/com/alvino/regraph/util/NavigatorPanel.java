/*
 * Draws a shrunken snapshot of a diagram into a buffered image and lays a child panel over it that
 * marks the part of the diagram visible in its scroll viewport. setGraph hooks this panel to the
 * diagram's mouse and component events and to the viewport's change events. updateScale derives
 * one shrink factor from the larger of the width and height ratios between diagram and panel, caps
 * it at 60, and rebuilds the image when the factor changes. Viewport changes move the overlay
 * through syncOverview, while paintComponent redraws the snapshot only when the dirty flag is set.
 */
package com.alvino.regraph.util;

import com.alvino.ifxstudio.GUIDefaults;
import com.alvino.regraph.DiagramController;
import com.alvino.regraph.Updatable;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;
import javax.swing.JViewport;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class NavigatorPanel extends JPanel implements ChangeListener, ComponentListener, MouseListener, Updatable
{
  public static final int IMAGE_WIDTH  = 250;
  public static final int IMAGE_HEIGHT = 250;

  private Image  image;

  /**
   * Set at start, by refresh and whenever the image is rebuilt; paintComponent clears it after
   * redrawing the snapshot.
   */
  private boolean dirty = true;

  /**
   * Scaling factors of the panner image vs. real world. These will require
   * updating if the underlying graph size or the viewport size changes.
   */
  protected double        scaleX;
  protected double        scaleY;

  /**
   * Instance of JGraph being panned over.
   */
  protected DiagramController            graph;

  /**
   * Recreated on every setGraph call; updateScale gives it a size limit and syncOverview sets its
   * bounds.
   */
  DragPanel overview;

  JViewport viewport;

  /**
   * Cap on the shrink factor; above it the image size is the diagram size divided by 60.
   */
  private static final int MAX_SCALE = 60;

  /**
   * Raw factor the current image was built for, compared with each new factor so the image is
   * rebuilt only when the factor changes.
   */
  private double lastScale = 0;
  
  private static String colorKey = decode("");

  /**
   * Reverses the XOR masking applied to the stored key text.
   */
  private static String decode(String text)
  {
    char[] chars = text.toCharArray();
    for (int i = 0; i < chars.length; i++)
    {
      int mask;
      // Each character is XORed with a mask chosen by its position modulo 5, so the mask sequence
      // repeats every five characters, and the result is interned.
      switch (i % 5)
      {
        case 0:
          mask = 42;
          break;
        case 1:
          mask = 84;
          break;
        case 2:
          mask = 69;
          break;
        case 3:
          mask = 15;
          break;
        default:
          mask = 111;
          break;
      }
      chars[i] = (char) (chars[i] ^ mask);
    }
    return new String(chars).intern();
  }
  
  public NavigatorPanel()
  {
	  
	 // This color is used only in dark mode; otherwise the image and background are white.
	 Color color = UIManager.getColor(colorKey);   
    setLayout(null);
    // A 250 by 250 image serves until updateScale sizes one to the diagram.
    image = new BufferedImage(IMAGE_WIDTH, IMAGE_HEIGHT, BufferedImage.TYPE_INT_RGB);
    Graphics g = image.getGraphics();
    g.setColor((GUIDefaults.isDarkMode ? color : Color.white));
    g.fillRect(0, 0, IMAGE_WIDTH, IMAGE_HEIGHT);
    Dimension size = new Dimension(IMAGE_WIDTH, IMAGE_HEIGHT);
    setMinimumSize(size);
    setMaximumSize(size);
    setPreferredSize(size);
    setBackground((GUIDefaults.isDarkMode ? color : Color.white));
    setOpaque(true);
  }

  /**
   * Sets the graph to be used.
   * 
   * @param graph
   *          The graph to be used.
   */
  public void setGraph(DiagramController graph) {
	overview = new DragPanel(this);
	// Removing before adding keeps this panel registered once as a mouse listener, even though
	// componentResized calls setGraph again and again.
	graph.removeMouseListener(this);
	graph.addMouseListener(this);
    if (null != this.graph)
    {
      this.graph.removeComponentListener(this);
    }
    removeAll();
    this.graph = graph;
    // This must follow the creation of the overlay, which it gives a limit, and precede
    // syncOverview, which divides by the factors it sets.
    updateScale();
    add(overview);
    syncOverview();
    // The viewport is looked up once; later calls keep the first one found.
    if (null == viewport)
    {
      viewport = findViewport();
      viewport.addChangeListener(this);
    }
    this.graph.addComponentListener(this);
  }

  /**
   * Updates the scaling attributes of the panner.
   */

  private void updateScale() {
  	Dimension size = computeViewSize();
    // For a 2000 by 1000 diagram in a 250 by 250 panel the ratios are 8 and 4, and both become 8
    // below.
    scaleX = size.getWidth() / this.getWidth();
	scaleY = size.getHeight() / this.getHeight();

    // Both axes use the larger of the two factors
    if (scaleX > scaleY) {
      scaleY = scaleX;
    }
	  
    else if (scaleY > scaleX) {
      scaleX = scaleY;
	  }

    // A 20000 by 5000 diagram in a 250 by 250 panel gives 80, so the image becomes 333 by 83 and
    // both factors are clamped to 60.
    if (scaleX> MAX_SCALE) {
    	int w ;
    	int h ;
    	if (scaleX != lastScale) {
        	//must recreate buffered image 
        	// (so don't do this unless we must)
			w = Math.max((int)(size.getWidth() / MAX_SCALE), 1);
			h = Math.max((int)(size.getHeight() / MAX_SCALE), 1);
	  	  try {
	  		  
		        image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		        Graphics g = image.getGraphics();
		        g.setColor(Color.white);
		        g.fillRect(0, 0, w, h);
		        setPreferredSize(new Dimension(w, h));
		        dirty = true;
		
			}
	  	  
	  	  catch ( Exception e ) {}
        	}
    	// The unclamped factor is kept, so the image is rebuilt only when the raw ratio changes.
    	lastScale = scaleX;
    	scaleX = MAX_SCALE;
      scaleY = MAX_SCALE;
    }
    
    else if (lastScale != scaleX) {
    	//must recreate buffered image 
    	// (so don't do this unless we must)
      int w = Math.max((int)(size.getWidth() / scaleX), 1);
      int h = Math.max((int)(size.getHeight() / scaleY), 1);
      image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
      Graphics g = image.getGraphics();
      g.setColor(Color.white);
      g.fillRect(0, 0, w, h);
      setPreferredSize(new Dimension(w, h));
      dirty = true;
      lastScale = scaleX;
    }

    // The diagram size in panel pixels, rounded, is handed to the overlay.
    Dimension limit = new Dimension((int) Math.round(size.width/scaleX),
								(int) Math.round(size.height/scaleY));
    overview.setLimit( limit );
  }

  private Dimension computeViewSize()
  {
    try
    {
      // Takes the larger of preferred and actual size on each axis; any exception falls back to
      // the actual size.
      Dimension pref = graph.getPreferredSize();
      Dimension size = graph.getSize();
      return new Dimension(Math.max(pref.width, size.width),Math.max(pref.height, size.height));
    }
    catch (Exception e)
    {
      return graph.getSize();
    }
  }

  /**
   * Paints this panel using the given graphics object.
   * 
   * @param g
   *          The graphics object to use for painting.
   */

  public void paintComponent(Graphics g)
  {
    super.paintComponent(g);

    updateScale();
    // The diagram is painted at its scale divided by the factor and set back to its own scale at
    // the end.
    double scale = graph.getScale();
    graph.setScale(scale / scaleX);

    if (dirty)
    {

      Graphics eig = image.getGraphics();
      // Painting the panel background into the image first clears the previous snapshot before the
      // diagram is drawn over it.
      super.paintComponent(eig);
      Rectangle r = new Rectangle(0, 0, getWidth(), getHeight());
      eig.setClip(r );
      graph.paintGraph(eig);
      eig.dispose();
      dirty = false;
    }

    g.drawImage(image, 0, 0, null);
    graph.setScale(scale);
  }

  /**
   * Finds the viewport for this graph
   */
  protected JViewport findViewport()
  {
    // Walk up the parents to the enclosing viewport
    Component comp = graph.getParent();
    
    // Climbs the parent chain to the nearest JViewport ancestor and returns null if there is none.
    while (null != comp && ! ( comp instanceof JViewport))
    {
      comp = comp.getParent();
      if (null == comp)
      {
        // we failed...
        return null;
      }
    }
    return (JViewport) comp;
  }

  /**
   * Syncs the overview position with the viewport.
   */
  protected void syncOverview()
  {
    Rectangle r = graph.getVisibleRect();
    Rectangle t = new Rectangle();
    // With factor 8, a visible area at (800, 400) of 1600 by 800 maps to overlay bounds (100, 50)
    // of 200 by 100.
    t.x = (int) Math.round(r.x / scaleX);
    t.y = (int) Math.round(r.y / scaleY);
    t.width = (int) Math.round(r.width / scaleX);
    t.height = (int) Math.round(r.height / scaleY);

    overview.setBounds( t );
    repaint();
  }

  public void scrollToRegion(Rectangle r)
  {
    Rectangle t = new Rectangle();
    scrollRectToVisible(r);
    // Multiplying by the factors undoes syncOverview's division and turns a panel rectangle into
    // diagram coordinates.
    t.x = (int) Math.round((r.x) * scaleX);
    t.y = (int) Math.round((r.y) * scaleY);
    t.width = (int) Math.round(r.width * scaleX);
    t.height = (int) Math.round(r.height * scaleY);
    graph.scrollRectToVisible(t);
  }

  /**
   * When the graph scrolls, it changes the viewport
   */
  public void stateChanged(ChangeEvent c)
  {
    syncOverview();
  }

  public void componentResized(ComponentEvent e)
  {
	  // A resize of the diagram repeats setGraph, which rebuilds the overlay and rescales.
	  setGraph(graph);
  }

  public void componentMoved(ComponentEvent e)
  {
  }

  public void componentShown(ComponentEvent e)
  {
  }

  public void componentHidden(ComponentEvent e)
  {
  }

  public void mouseClicked(MouseEvent e)
  {
  }

  public void mouseEntered(MouseEvent e)
  {
  }

  public void mouseExited(MouseEvent e)
  {
  }

  public void mousePressed(MouseEvent e)
  {
  }

  public void mouseReleased(MouseEvent e)
  {
      // setGraph registers this panel on the diagram, so every mouse release there rescales and
      // repaints the navigator.
      updateScale();
      repaint();
  }

@Override
public void refresh()
{
	// Only marks the snapshot as out of date; the next paint redraws it.
	dirty = true;
	
}

}

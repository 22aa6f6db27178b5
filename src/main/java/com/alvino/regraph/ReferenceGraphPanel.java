/*
 * Shows a reference graph in a panel with no layout manager. setReferenceGraph removes the old
 * children, places one ObjectNodePanel per object in a grid of fixed columns, then adds one
 * ComponentConnector per link between the node panels found on the link's two ends. Each object
 * carries its position, an index and its node panel as properties under static keys, and that is
 * how links find their panels. paint draws a dotted grid and a caption, and paints the children
 * only once a graph is set. Both setDirty and setReferenceGraph invalidate the panel only while it
 * is visible.
 */
package com.alvino.regraph;

import com.alvino.ifxstudio.api.reference.ReferenceGraph;
import com.alvino.ifxstudio.api.reference.ReferenceLink;
import com.alvino.ifxstudio.api.reference.ReferenceObject;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.util.HashMap;

import javax.swing.JComponent;
import javax.swing.UIManager;

public class ReferenceGraphPanel extends JComponent
{

    /**
     * Layout metrics in pixels. Nodes fill columnCount columns per row, each cell nodeWidth by
     * nodeHeight, with spacing between cells and before the first one.
     */
    int columnCount = 4;
    int nodeWidth = 96;
    int nodeHeight = 64;
    int spacing = 24;
    /**
     * Distance between the dotted lines drawn by drawGrid. Lines start one step in, so none is
     * drawn on the left or top edge.
     */
    int gridStepX = 40;
    int gridStepY = 40;
    Color textColor = new Color(64, 64, 64);
    Color backgroundColor = new Color(255, 255, 255);
    /**
     * Looked up in the UI defaults each time a panel is created, using the second entry of
     * strings. Class initialization has already filled that array by then.
     */
    Color accentColor = UIManager.getColor(strings[1]);
    Color linkColor = new Color(0,0,255);
    Dimension preferredSize = new Dimension(800,600);

    /**
     * Static keys under which setReferenceGraph stores per-object properties. They are initialized
     * in textual order, before the static block further down.
     */
    private static String positionKey = decodeString(decodeChars(""));
    private static String indexKey = decodeString(decodeChars(""));
    private static String nodeKey = decodeString(decodeChars(""));

    ReferenceGraph referenceGraph;
    boolean dirty;

    private RenderingHints qualityHints;
    private RenderingHints antialiasHints;

    /**
     * Children added for the current graph, kept so that the next setReferenceGraph can remove
     * them. Both arrays are null before the first graph is set.
     */
    private ObjectNodePanel[] nodeComponents;
    private ComponentConnector[] linkComponents;

    public ReferenceGraphPanel()
    {
        super();
        // With no layout manager, children keep the absolute bounds given to them in
        // setReferenceGraph.
        this.setLayout(null);
        // Errors from init are printed, not thrown, so construction always completes.
        try
        {
            init();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    public void setDirty(final boolean isDirty)
    {
        this.dirty = isDirty;
        // While the panel is hidden, only the flag is recorded and no invalidate is issued.
        if(!this.isVisible())
            return;
        this.invalidate();
    }

    /**
     * Builds the hint set lazily on first use and reuses it afterwards. Any failure from
     * setRenderingHints is swallowed so that painting goes on.
     */
    private void applyQualityHints(final Graphics graphics)
    {
        if(graphics instanceof Graphics2D)
        {
            final Graphics2D g2d = (Graphics2D)graphics;
            if(qualityHints == null)
            {
                final HashMap data = new HashMap();
                data.put(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
                data.put(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
                qualityHints = new RenderingHints(data);
            }
            try
            {
                g2d.setRenderingHints(qualityHints);
            }
            catch(Throwable t) { }
        }
    }

    /**
     * Caches a second hint set the same way as applyQualityHints. When antialiasOn is false, an
     * empty map replaces all hints, which clears the quality hints as well.
     */
    private void applyAntialiasHints(final Graphics graphics, final boolean antialiasOn)
    {
        if(graphics instanceof Graphics2D)
        {
            final Graphics2D g2d = (Graphics2D)graphics;
            if(antialiasHints == null)
            {
                final HashMap data = new HashMap();
                data.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                data.put(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
                data.put(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_NORMALIZE);
                antialiasHints = new RenderingHints(data);
            }
            try
            {
                if(antialiasOn)
                    g2d.setRenderingHints(antialiasHints);
                else
                    g2d.setRenderingHints(new HashMap());
            }
            catch(Throwable t) { }
        }
    }

    private void drawGrid(final Graphics g)
    {
        final Color gridColor = new Color(128, 128, 160);
        int panelWidth = getWidth();
        int panelHeight = getHeight();
        g.setColor(gridColor);
        // Vertical dotted lines: a one-pixel dot on every second row at each multiple of
        // gridStepX. For an 800-pixel-wide panel that gives x = 40, 80, …, 760, nineteen lines.
        for(int panelX = gridStepX; panelX < panelWidth; panelX += gridStepX)
        {
            for(int panelY = 0; panelY < panelHeight; panelY += 2)
            {
                g.fillRect(panelX, panelY, 1, 1);
            }
        }
        // Horizontal lines are drawn the same way, with a dot on every second column.
        for(int panelY = gridStepY; panelY < panelHeight; panelY += gridStepY)
        {
            for(int panelX = 0; panelX < panelWidth; panelX += 2)
            {
                g.fillRect(panelX, panelY, 1, 1);
            }
        }
    }

    @Override
    public void paint(final Graphics g)
    {
        // Order matters: the grid and caption are drawn first, so the children painted by
        // super.paint lie on top of them.
        this.applyQualityHints(g);
        this.drawGrid(g);
        g.setColor(textColor);
        g.drawString(strings[0], 5, 15);
        // With no graph, everything super.paint draws is skipped, including the node and link
        // children, so only the grid and caption show.
        if(referenceGraph != null)
            super.paint(g);
    }

    public Dimension getPreferredSize()
    {
        return preferredSize;
    }

    public ReferenceGraph getReferenceModel()
    {
        return referenceGraph;
    }

    public synchronized void setReferenceGraph(final ReferenceGraph graph)
    {
        this.referenceGraph = graph;
        // Removes the previous graph's children so that repeated calls do not stack panels on top
        // of each other.
        if(nodeComponents != null)
        {
            for(int i = 0, length = nodeComponents.length; i < length; i++)
            {
                this.remove(nodeComponents[i]);
            }
            nodeComponents = null;
        }
        if(linkComponents != null)
        {
            for(int i = 0, length = linkComponents.length; i < length; i++)
            {
                this.remove(linkComponents[i]);
            }
            linkComponents = null;
        }
        final ReferenceObject[] objectArray = this.referenceGraph.getAllObjects();
        nodeComponents = new ObjectNodePanel[objectArray.length];
        int layoutX = 0;
        int layoutY = 0;
        for(int j = 0, size = objectArray.length; j < size; j++)
        {
            final ReferenceObject refObject = objectArray[j];
            refObject.getObject();
            // Each cell is offset by the cell size plus spacing. The sixth object (j = 5) sits at
            // layoutX 1, layoutY 1, so x = 24 + 1·120 = 144 and y = 24 + 1·88 = 112.
            final int panelX = spacing + layoutX * (nodeWidth + spacing);
            final int panelY = spacing + layoutY * (nodeHeight + spacing);
            final Point point = new Point(panelX, panelY);
            refObject.setProperty(positionKey, point);
            // Every object starts with index 0.
            refObject.setProperty(indexKey, new Integer(0));
            final ObjectNodePanel nodePanel = new ObjectNodePanel();
            nodePanel.setReference(refObject);
            nodePanel.setBounds(panelX, panelY, nodeWidth, nodeHeight);
            this.add(nodePanel, null);
            // The column wraps after columnCount nodes. With 4 columns, objects 0–3 fill row 0 and
            // object 4 starts row 1 at layoutX 0.
            ++layoutX;
            if(layoutX % columnCount == 0)
            {
                ++layoutY;
                layoutX = 0;
            }
            nodeComponents[j] = nodePanel;
            // Stored so that the link loop can find this panel. Links are therefore built only
            // after all objects are placed.
            refObject.setProperty(nodeKey, nodePanel);
        }
        final ReferenceLink[] linkArray = this.referenceGraph.getLinks();
        linkComponents = new ComponentConnector[linkArray.length];
        for(int k = 0, cc = linkArray.length; k < cc; k++)
        {
            final ReferenceLink refLink = linkArray[k];
            final ReferenceObject sourceRef = refLink.getSource();
            final ReferenceObject targetRef = refLink.getTarget();
            // Endpoint panels are read back from the property set in the object loop above.
            final ObjectNodePanel sourceNode = (ObjectNodePanel)sourceRef.getProperty(nodeKey);
            final ObjectNodePanel targetNode = (ObjectNodePanel)targetRef.getProperty(nodeKey);
            final ComponentConnector connector = new ComponentConnector(refLink, sourceNode, targetNode);
            this.add(connector, null);
            linkComponents[k] = connector;
        }
        // As in setDirty, invalidate is issued only while the panel is visible.
        if(this.isVisible())
            invalidate();
    }

    private void init() throws Exception
    {
    }

    private static char[] decodeChars(String encoded)
    {
        // toCharArray returns a fresh array, so the in-place changes here and in decodeString
        // leave the literal untouched.
        final char[] chars = encoded.toCharArray();
        // a single-character string carries an extra mask on that character
        if(chars.length == 1)
            chars[0] = (char)(chars[0] ^ 13);
        return chars;
    }

    /**
     * XORs each character in place with a mask chosen by its position modulo 5, cycling 25, 28,
     * 105, 86, 13, so a sixth character uses 25 again. The result is interned, so equal keys share
     * one instance.
     */
    private static String decodeString(char[] chars)
    {
        for(int i = 0; i < chars.length; i++)
        {
            int mask;
            switch(i % 5)
            {
                case 0: mask = 25; break;
                case 1: mask = 28; break;
                case 2: mask = 105; break;
                case 3: mask = 86; break;
                default: mask = 13; break;
            }
            chars[i] = (char)(chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    /**
     * Fills strings: entry 0 is the caption drawn in paint, and entry 1 is the UI defaults key for
     * accentColor.
     */
    static
    {
        strings = new String[] {
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))
        };
    }

    /**
     * Declared without an initializer, so the array assigned in the static block above is kept. An
     * initializer here would run after that block and overwrite it.
     */
    private static String strings[];
}

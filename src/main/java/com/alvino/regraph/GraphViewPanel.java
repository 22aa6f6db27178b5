/*
 * A panel pairing a diagram area with a read-only text editor. A header sits at the top, with a
 * vertical split below it: the diagram scroll pane is above, and a horizontal split holding the
 * editor is underneath. selectionChanged fills the editor from the selected link's syntax context,
 * highlighting and scrolling to the reference, or otherwise from the selected object's syntax.
 * describeGraph writes a summary of objects and links. showObject and showObjects set the header,
 * then construct an ObjectEditorDialog for this panel. Fixed strings and the shared icon come from
 * static fields built with toXorChars and decodeString.
 */
package com.alvino.regraph;

import com.alvino.ifxstudio.GUIDefaults;
import com.alvino.ifxstudio.api.config.ConfigurationManager;
import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.reference.ReferenceContext;
import com.alvino.ifxstudio.api.reference.ReferenceGraph;
import com.alvino.ifxstudio.api.reference.ReferenceLink;
import com.alvino.ifxstudio.api.reference.ReferenceObject;
import com.alvino.ifxstudio.api.text.TextEditor;
import com.alvino.ifxstudio.api.workspace.PropertiesHeader;
import com.alvino.regraph.event.SelectionEvent;
import com.alvino.regraph.event.SelectionListener;
import com.alvino.regraph.util.NavigatorPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.sql.SQLException;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

public class GraphViewPanel extends JPanel implements SelectionListener
{
	// MARK EDITOR COMPONENTS
	//
    static Icon icon;
    /**
     * A scrollable wrapper around textEditor made by ConfigurationManager. This wrapper, not the
     * editor itself, is placed in the split and receives focus when a link is selected.
     */
    JComponent editorHost;
    /**
     * Made read-only in the constructor. Its whole text is replaced on every selection change and
     * by describeGraph.
     */
    TextEditor textEditor;

    // MARK: LAYOUT COMPONENTS
    GridBagLayout gridLayout = new GridBagLayout();
    /**
     * Its texts and icon are set by showObject and showObjects.
     */
    PropertiesHeader header;

    // MARK: DETAIL COMPONENTS
    JPanel detailPanel = new JPanel();
    GridBagLayout detailLayout = new GridBagLayout();

    // MARK: DIAGRAM COMPONENTS
    DiagramController graphCanvas;
    /**
     * Top half of the vertical split. Its preferred height of 500 matches the initial divider
     * location.
     */
    JScrollPane scrollPane = new JScrollPane();
    /**
     * Read by GraphViewFactory.getNavigator; this class never assigns it.
     */
    NavigatorPanel navigator;
    private JSplitPane verticalSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
    /**
     * This class sets only its left side, the editor, and hands the split out through
     * getRightSplit.
     */
    private JSplitPane horizontalSplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);

    /**
     * Color used to highlight syntax
     */
    private Color highlightColor = GUIDefaults.isDarkMode ?
            new Color(0xB22222) : new Color(255, 182, 182);

    /**
     * Construct the window
     */
    public GraphViewPanel()
    {

        // Create the editor components
        header = new PropertiesHeader();
        // texts is declared lower down, but static fields are initialized at class load, before
        // any constructor runs, so texts[0] is ready here.
        textEditor = ConfigurationManager.createTextEditor(texts[0]);
        // Any failure while building the layout is printed and swallowed, which can leave the
        // panel partly assembled. initialize still runs afterwards in its own try block.
        try
        {
            editorHost = ConfigurationManager.makeScrollableEditor(textEditor);
            textEditor.setEditable(false);
            setLayout(new BorderLayout());
            add(BorderLayout.NORTH, header);
            add(verticalSplit);
            scrollPane.setPreferredSize(new Dimension(3, 500));
            verticalSplit.setLeftComponent(scrollPane);
            // Puts the divider 500 pixels down, matching the preferred height given to the scroll
            // pane.
            verticalSplit.setDividerLocation(500);
            editorHost.setMinimumSize(new Dimension(100, 100));
            editorHost.setPreferredSize(new Dimension(800, 100));
            horizontalSplit.setLeftComponent(editorHost);
            verticalSplit.setRightComponent(horizontalSplit);
            horizontalSplit.setDividerLocation(500);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        try
        {
            initialize();
        }
        catch (Exception e)
        {
        	e.printStackTrace();
        }
    }

    /**
     * Builds the whole summary in one StringBuffer and replaces the editor text with it. The
     * summary is a heading, the object and link counts, a numbered object list, then a numbered
     * link list showing source and target type and name. For example, 3 objects and 2 links give
     * counts 3 and 2, objects numbered 1 to 3 and links numbered 1 and 2, because the loop index
     * is shifted by one.
     */
    private void describeGraph(ReferenceGraph graph)
    {
        StringBuffer sb = new StringBuffer();
        ReferenceObject[] objs = graph.getAllObjects();
        ReferenceLink[] links = graph.getLinks();
        sb.append(texts[8]);
        sb.append(texts[4]).append(objs.length).append("\n");
        sb.append(texts[9]).append(links.length).append("\n");
        sb.append("\n");

        // Create the object list
        for(int i = 0; i < objs.length; i ++)
        {
            // getObject is used without a null check, so every ReferenceObject in the graph must
            // carry an object.
            DatabaseObject obj = objs[i].getObject();
            sb.append(texts[6]).append(i + 1).append(texts[7]);
            sb.append(" ").append(obj.getTypeDescription()).append(" ").append(obj.getName()).append("\n");
        }
        sb.append("\n");

        // Create the links list
        for(int i = 0; i < links.length; i++)
        {
            ReferenceLink link = links[i];
            ReferenceObject robj1 = link.getSource();
            ReferenceObject robj2 = link.getTarget();
            DatabaseObject obj1 = robj1.getObject();
            DatabaseObject obj2 = robj2.getObject();
            sb.append(texts[11]).append(i + 1).append(" ");
            sb.append(texts[10]).append(obj1.getTypeDescription()).append(" ").append(obj1.getName()).append(texts[5]);
            sb.append(texts[10]).append(obj2.getTypeDescription()).append(" ").append(obj2.getName());
            sb.append("\n");
        }

        // Set the text inside text editor
        textEditor.setText(sb.toString());
    }

    /**
     * The editor is cleared first, so old text never remains when the new selection has nothing to
     * show. A selected link takes priority over a selected object.
     */
    public void selectionChanged(SelectionEvent event)
    {
        ReferenceLink link = event.getLink();
        textEditor.setText("");
        if(link != null)
        {
            // A link without a syntax context leaves the editor empty, and the object branch is
            // not tried.
            ReferenceContext context = link.getSyntaxContext();
            if(context != null)
            {
            	int line = context.getLine();
            	int column = context.getColummn();

                // Show the syntax of this reference
            	textEditor.setText(context.getSyntax());
    	        editorHost.requestFocus();
    	        textEditor.setSelectedColor(highlightColor, false);
    	        int pos = context.getPosition();
    	        // Selects from pos to pos plus length, so position 120 and length 8 select
    	        // characters 120 up to 128. The view then scrolls to the context's line and
    	        // column.
    	        textEditor.select(pos, pos + context.getLength());
    	        textEditor.scrollTo(line, column);
            }
        }
        else
        {
    		DatabaseObject obj = event.getObject();
    		if(obj != null)
    		{
                try
                {
                    // On SQLException the error message replaces the text; String.valueOf turns a
                    // null message into the text "null" instead of throwing.
                    textEditor.setText(obj.getSyntax(0, 0));
                }
                catch (SQLException e)
                {
                    e.printStackTrace();
                    textEditor.setText(String.valueOf(e.getMessage()));
                }
    		}
        }
    }

    /**
     * Sets the header to a fixed title, the object's name and the shared icon. It then constructs
     * an ObjectEditorDialog for this panel with a one-element array, without keeping a reference
     * to it.
     */
    public void showObject(DatabaseObject dbo, int index) throws Exception
    {
        header.setBigText(texts[2]);
        header.setSmallText(dbo.getName());
        header.setIcon(icon);

        new ObjectEditorDialog(this, new DatabaseObject[]{dbo}, index);
    }

    /**
     * Works like showObject for several objects, except that the small header text is a fixed
     * string rather than a name.
     */
    public void showObjects(DatabaseObject[] dbos, int index) throws Exception
    {
        header.setBigText(texts[2]);
        header.setSmallText(texts[3]);
        header.setIcon(icon);

        new ObjectEditorDialog(this, dbos, index);
    }

    /**
     * Runs from the constructor after the layout step; anything it throws is printed and swallowed
     * there.
     */
    private void initialize() throws Exception
    {
    }

	public JComponent asComponent()
	{
		return this;
	}

	/**
	 * A static accessor that gives other code in the package the private horizontal split of the
	 * given panel.
	 */
	static JSplitPane getRightSplit(GraphViewPanel graph)
	{
		return graph.horizontalSplit;
	}

    // Decodes in place by XOR with a repeating five-value key
    private static String decodeString(char[] buf)
    {
        int length = buf.length;
        // One-character input starts in the XOR step. For any other length the bounds check comes
        // first and the flag then alternates, so each index is XORed once. Index 7 uses the same
        // key as index 2.
        boolean isProcess = length != 1;
        int size = 0;
        while (true)
        {
            if (isProcess)
            {
                if (size >= length)
                {
                    // Interning returns the canonical instance, so equal decoded strings share one
                    // object.
                    return new String(buf).intern();
                }
                isProcess = false;
                continue;
            }
            buf[size] = (char)(buf[size] ^ (int)(size % 5 == 0 ? 't' : (size % 5 == 1 ? 3 : (size % 5 == 2 ? '2' : (size % 5 == 3 ? 'V' : ',')))));
            size++;
            isProcess = true;
        }
    }

    /**
     * Only one-character input is changed, by one XOR, before decodeString applies its own key;
     * empty and longer strings are returned as given. The do-while body runs once because every
     * path returns.
     */
    private static char[] toXorChars(String s)
    {
        char[] buf = s.toCharArray();
        do
        {
            int length = buf.length;
            if (length < 2)
            {
                if (length == 0)
                {
                    return buf;
                }
                buf[0] ^= 44;
            }
            return buf;
        }
        while (true);
    }

    /**
     * Twelve strings read by index: 0 when creating the editor, 2 and 3 as header text, and 4 to
     * 11 as describeGraph labels. The array is filled at class load, before the static block
     * below.
     */
    private static String[] texts = {
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars(""))
    };

    static
    {
        // Loaded once at class initialization and shared by every panel's header.
        icon = IconFactory.loadIcon(decodeString(toXorChars("")));
    }
}

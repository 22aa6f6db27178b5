/*
 * Renders table cells that may hold reference objects. For a ReferenceObject it shows the database
 * object's text stored under a static key, or its caption otherwise, with an icon that each
 * matching node extension may replace in turn. Any other value is shown as its string with no
 * icon. One DefaultTableCellRenderer is shared, so every call reconfigures and returns the same
 * label.
 */
package com.alvino.regraph;

import com.alvino.ifxstudio.GUIDefaults;
import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.explorer.NodeExtension;
import com.alvino.ifxstudio.api.reference.ReferenceObject;
import com.alvino.ifxstudio.api.workspace.ExtensionManager;

import java.awt.Color;
import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

class ReferenceObjectCellRenderer implements TableCellRenderer
{
    protected DefaultTableCellRenderer defaultRenderer;
    /**
     * The last ReferenceObject rendered, overwritten on each such call.
     */
    protected ReferenceObject currentObject;
    private final ActionHost owner;
    ReferenceObjectCellRenderer(final ActionHost ownerHost)
    {
        this.owner = ownerHost;
        this.defaultRenderer = new DefaultTableCellRenderer();
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean isFocusOwner, int rowIndex, int columnIndex)
    {
        JLabel result = null;
        // A null value becomes empty text, so the toString call below cannot fail.
        if(value == null)
            value = "";
        if(value instanceof ReferenceObject)
        {
            currentObject = (ReferenceObject)value;
            final DatabaseObject dbo = currentObject.getObject();
            Object displayContent = dbo.getProperty(strings);
            // only a text stored under the key is a display text; other values share the emptied key
            if(!(displayContent instanceof String))
                displayContent = dbo.getCaption();
            result = (JLabel)defaultRenderer.getTableCellRendererComponent(table, displayContent, isSelected, isFocusOwner, rowIndex, columnIndex);
            // The base icon comes from index 0 and is then passed through the matching extensions.
            result.setIcon(dbo.getIcon(0));
            final NodeExtension[] matchedExtensions = ExtensionManager.matchNodeExtensions(null, dbo);
            if(matchedExtensions != null)
            {
                // Each extension receives the icon left by the previous one, so icons chain in
                // array order and the last result is the one shown.
                for(int i = 0, length = matchedExtensions.length; i < length; i++)
                {
                    final NodeExtension nodeEx = matchedExtensions[i];
                    final Icon newIcon = nodeEx.getIcon(dbo, result.getIcon(), 0);
                    result.setIcon(newIcon);
                }
            }
        }
        else
        {
            result = (JLabel)defaultRenderer.getTableCellRendererComponent(table, value.toString(), isSelected, isFocusOwner, rowIndex, columnIndex);
            // The icon is cleared because the shared label may still hold one from an earlier
            // reference row.
            result.setIcon(null);
        }
        // In dark mode, selected cells get white text.
        if(GUIDefaults.isDarkMode && isSelected)
            result.setForeground(Color.white);
        return result;
    }

    private static String strings;
    /**
     * Computes the property key once. Each character is XORed with a mask picked by its position
     * modulo 5 (15, 115, 99, 48, 67), and the result is interned.
     */
    static
    {
        final char[] chars = "".toCharArray();
        for(int i = 0; i < chars.length; i++)
        {
            int mask;
            switch(i % 5)
            {
                case 0: mask = 15; break;
                case 1: mask = 115; break;
                case 2: mask = 99; break;
                case 3: mask = 48; break;
                default: mask = 67; break;
            }
            chars[i] = (char)(chars[i] ^ mask);
        }
        strings = new String(chars).intern();
    }
}

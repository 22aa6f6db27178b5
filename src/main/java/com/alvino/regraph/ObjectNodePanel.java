/*
 * Shows one referenced database object as a movable panel, with an icon in the top-left corner
 * above a centered name, and lets the user drag it and open a context menu of object actions.
 * setReference must run before any popup or action, because showPopupMenu and runAction both read
 * the reference's object. buildLayout gives this panel to a DragListener and a PopupListener,
 * while dragTo and the mouse methods hold the drag and menu logic and share dragOrigin. A chosen
 * action goes through runAction, which tries node extensions, then the node itself, then the
 * workspace.
 */
package com.alvino.regraph;

import com.alvino.ifxstudio.api.action.ActionPool;
import com.alvino.ifxstudio.api.action.StudioAction;
import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.explorer.CustomActionEvent;
import com.alvino.ifxstudio.api.explorer.NodeExtension;
import com.alvino.ifxstudio.api.explorer.StudioNode;
import com.alvino.ifxstudio.api.reference.ReferenceObject;
import com.alvino.ifxstudio.api.workspace.ExtensionManager;
import com.alvino.ifxstudio.api.workspace.StudioApplication;
import com.alvino.ifxstudio.api.workspace.StudioWorkspace;
import com.alvino.ifxstudio.util.ServerStudioUtils;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

/**
 * A draggable panel that shows a referenced database object
 */
public class ObjectNodePanel extends JPanel {
    BorderLayout borderLayout = new BorderLayout();
    GridBagLayout gridBagLayout = new GridBagLayout();
    JLabel iconLabel = new JLabel();
    JLabel nameLabel = new JLabel();
    /**
     * Bound to this panel and handed to the menu builder each time a popup is shown.
     */
    NodeMenuHandler menuHandler = new NodeMenuHandler(this);
    /**
     * Pointer position, in this panel's own coordinates, where the current drag began; null
     * between drags.
     */
    private Point dragOrigin;
    private ReferenceObject reference;
    private PanelBorder border = new PanelBorder(this);
    private static String fontKey;
    /**
     * Static lists shared by every panel and passed together to the menu builder; separator
     * entries come from ActionPool.separator.
     */
    static StudioAction[] objectActions;
    static StudioAction[] groupActions;

    /**
     * Constructor
     */
    public ObjectNodePanel() {
        super();
        try {
            buildLayout();
            setBorder(border);
            // The font key is set by the static initializer, which always runs before any
            // constructor.
            this.nameLabel.setFont(UIManager.getFont(fontKey));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the panel layout
     *
     * @throws Exception
     */
    private void buildLayout() throws Exception {
        setLayout(gridBagLayout);
        // A single space gives the label text, so it keeps a nonzero height before an icon is set.
        iconLabel.setText(" ");
        nameLabel.setHorizontalAlignment(SwingConstants.CENTER);
        nameLabel.setHorizontalTextPosition(SwingConstants.CENTER);
        // Both listeners are given this panel as their target.
        addMouseMotionListener(new DragListener(this));
        addMouseListener(new PopupListener(this));
        // The name label takes all spare space (weights 1.0, fill BOTH), while the icon row has
        // weighty 0 and no fill, so the icon stays its own size at the top left.
        add(nameLabel, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(4, 4, 4, 4), 0, 0));
        add(iconLabel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
                , GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(4, 4, 4, 4), 0, 0));
    }

    /**
     * Sets the reference object
     *
     * @param ref Reference object
     */
    public void setReference(final ReferenceObject ref) {
        this.reference = ref;
        setIcon(this.reference.getObject().getIcon());
        // The name is copied as text, so later renames of the object only show after setReference
        // runs again.
        setLabelText(this.reference.getObject().getName());
    }

    /**
     * Sets the panel icon
     *
     * @param icon Icon
     */
    public void setIcon(final Icon icon) {
        this.iconLabel.setIcon(icon);
    }

    /**
     * Sets the label text
     *
     * @param text Text
     */
    public void setLabelText(final String text) {
        this.nameLabel.setText(text);
    }

    /**
     * Repositions the panel
     *
     * @param e Mouse event
     */
    public void dragTo(final MouseEvent e) {
        // With no recorded press, the current point becomes the origin, so this first event moves
        // the panel by zero.
        if (dragOrigin == null) {
            dragOrigin = e.getPoint();
        }
        final Rectangle bounds = getBounds();
        final Point destination = e.getPoint();
        // The origin stays fixed because the panel moves under the pointer: pressed at (10,10) and
        // dragged to (15,12), the panel shifts by (5,2), and the pointer is back at (10,10) in
        // panel coordinates.
        final int diffx = destination.x - dragOrigin.x;
        final int diffy = destination.y - dragOrigin.y;
        bounds.setLocation(bounds.x + diffx, bounds.y + diffy);
        setBounds(bounds);
    }

    /**
     * Does nothing
     *
     * @param mouseEvent Mouse event
     */
    public void mouseClicked(MouseEvent mouseEvent) {
    }

    /**
     * Clears the drag origin and displays the context menu
     *
     * @param mouseEvent Mouse event
     */
    public void mouseReleased(MouseEvent mouseEvent) {
        // Clearing the origin ends the drag. The popup trigger is tested here and in mousePressed
        // because platforms differ on which of the two events carries it.
        dragOrigin = null;
        if (mouseEvent.isPopupTrigger()) {
            showPopupMenu(mouseEvent);
        }
    }

    /**
     * Sets the drag origin
     *
     * @param mouseEvent Mouse event
     */
    public void mousePressed(MouseEvent mouseEvent) {
        this.dragOrigin = mouseEvent.getPoint();
        if (mouseEvent.isPopupTrigger()) {
            showPopupMenu(mouseEvent);
        }
    }

    /**
     * Displays the context menu
     *
     * @param mouseEvent Mouse event
     */
    private void showPopupMenu(final MouseEvent mouseEvent) {
        DatabaseObject object = reference.getObject();
        final JPopupMenu menu = new JPopupMenu();
        // A new menu is built on every popup from the current object, both static action lists and
        // menuHandler, then shown at the click point in panel coordinates.
        ServerStudioUtils.buildNodeMenu(null, menu, objectActions, groupActions, object, menuHandler);
        menu.show(this, mouseEvent.getX(), mouseEvent.getY());
    }

    /**
     * Invokes the specified action
     *
     * @param action Action
     */
    void runAction(StudioAction action) {
        final StudioWorkspace workspace = StudioApplication.getCurrentWorkspace();
        boolean executed = false;
        DatabaseObject target = null;
        final StudioNode studioNode = reference.getObject();
        final CustomActionEvent event = new CustomActionEvent(null, action);
        // Extensions are tried in order, and the loop stops at the first one whose
        // performCustomAction returns nonzero; a null array skips this step.
        NodeExtension[] extensions = ExtensionManager.matchNodeExtensions(null, studioNode);
        if (extensions != null) {
            for (int i = 0, ilen = extensions.length; (i < ilen) && (!executed); i++) {
                executed = extensions[i].performCustomAction(studioNode, event) != 0;
            }
        }
        if (!executed) {
            if (studioNode instanceof DatabaseObject) {
                target = (DatabaseObject) studioNode;
            }
            // A node that is not a DatabaseObject gets the event directly, and the workspace is
            // not used.
            if (target == null) {
                studioNode.performCustomAction(event);
                return;
            }
            final int code = action.getCode();
            // Code 132 opens the target's properties in the workspace and 134 does nothing. Any
            // other code goes to the node first and reaches workspace.performObjectAction only
            // when the node returns 0.
            switch (code) {
                case 132:
                    workspace.invokeObjectProperties(target);
                    break;
                case 134:
                    // ignored for this panel
                    break;
                default:
                    if (studioNode.performCustomAction(event) == 0) {
                        workspace.performObjectAction(target, action);
                    }
            }
        }
    }

    /**
     * Initialization
     */
    static {
        // decode the obfuscated font key
        char[] chars = "".toCharArray();
        // Each character is XORed with one of five keys chosen by its position modulo 5, so
        // positions 0, 5 and 10 share one key, positions 1, 6 and 11 the next, and so on.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 21;
                    break;
                case 1:
                    key = 30;
                    break;
                case 2:
                    key = 122;
                    break;
                case 3:
                    key = 113;
                    break;
                default:
                    key = 55;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        fontKey = new String(chars).intern();
        // Both lists are fixed once at class load and reused by every panel's popup.
        objectActions = new StudioAction[]{ActionPool.objectProperties, ActionPool.separator,
                ActionPool.objectSyntax, ActionPool.objectNewGroup, ActionPool.objectOpen,
                ActionPool.newSQLEditorAction};
        groupActions = new StudioAction[]{ActionPool.separator, ActionPool.objectCopyName, ActionPool.objectExport, ActionPool.separator, ActionPool.objectDrop, ActionPool.separator, ActionPool.objectRefresh};
    }
}

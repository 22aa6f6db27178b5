/*
 * A Swing panel that runs a database reference search on a background thread and lets the user
 * browse the hits. The search fills a tree whose top level holds one node per referencing database
 * object (ReferenceGroupNode), with one child per occurrence (ReferenceLocationNode). The panel
 * first shows a status label in its centre and swaps in a split pane (tree above, object source
 * and navigation below) once updateResultView sees the expanded flag. Selecting a node goes
 * through selectNode, which loads the object's SQL into a read-only editor, highlights the
 * occurrence and records currentEntry, currentNode and currentItem, which the occurrence and
 * sibling buttons read to move on. The panel also offers a per-object context menu, and it can
 * build a plain-text report of the results and print it.
 */
package com.alvino.refanalyzer;

import com.alvino.ifxstudio.GUIDefaults;
import com.alvino.ifxstudio.api.action.ActionPool;
import com.alvino.ifxstudio.api.action.StudioAction;
import com.alvino.ifxstudio.api.config.ConfigurationManager;
import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.explorer.CustomActionEvent;
import com.alvino.ifxstudio.api.explorer.NodeExtension;
import com.alvino.ifxstudio.api.text.TextEditor;
import com.alvino.ifxstudio.api.text.TextEditorEvent;
import com.alvino.ifxstudio.api.workspace.ExtensionManager;
import com.alvino.ifxstudio.api.workspace.PanelDocument;
import com.alvino.ifxstudio.api.workspace.ProgressController;
import com.alvino.ifxstudio.api.workspace.StudioApplication;
import com.alvino.ifxstudio.api.workspace.StudioWorkspace;
import com.alvino.ifxstudio.util.HintTextArea;
import com.alvino.ifxstudio.util.IconLoader;
import com.alvino.ifxstudio.util.ServerStudioUtils;
import com.alvino.sqlparse.SourceText;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.Enumeration;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.AncestorEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Runs as its own worker (Runnable) and is registered as the listener on the ReferenceSearch it
 * starts, so search progress and completion come back through expandNode and onSearchFinished on
 * this instance.
 */
public class ControlFlags extends JPanel implements Runnable, SearchListener {
    /**
     * Text table read by fixed index throughout the class (for example 41, 39 and 40 build
     * copyAction, 20 to 22 are status texts), so entries must keep their positions.
     */
    private static String[] strings = {
            decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars(""))};
    /**
     * Default icon, used for the object label before anything is selected and whenever a selected
     * object returns no icon of its own.
     */
    private static Icon icon = IconLoader.getIcon(decode(toChars("")));
    private static Icon nextOccurrenceIcon = IconLoader.getIcon(decode(toChars("")));
    private static Icon previousOccurrenceIcon = IconLoader.getIcon(decode(toChars("")));
    private static Icon nextIcon = IconLoader.getIcon(decode(toChars("")));
    private static Icon previousIcon = IconLoader.getIcon(decode(toChars("")));
    private static Icon refreshIcon = IconLoader.getIcon(decode(toChars("")));
    /**
     * Fixed once per instance from the dark-mode flag at construction; helper classes read it
     * through the static getHighlightColor.
     */
    private Color highlightColor = GUIDefaults.isDarkMode ? new Color(0xB22222) : new Color(255, 182, 182);
    PanelDocument document;
    /**
     * detailsEnabled is stored in Module.dbSearchDetails, expanded turns true on the first
     * expandNode and decides which centre view updateResultView shows, and running is true only
     * while run() is inside search.search.
     */
    boolean detailsEnabled = true, expanded, running;
    /**
     * Navigation state written only by selectNode: for an occurrence, currentEntry is its parent
     * group, currentNode the group's tree node and currentItem the occurrence; for a group,
     * currentItem is null.
     */
    ReferenceGroupNode currentEntry;
    ReferenceLocationNode currentItem;
    DefaultMutableTreeNode currentNode;
    /**
     * Editor offset where the selected occurrence starts, or -1 while a group is selected;
     * onEditorChanged compares the selection start with it to clear the occurrence label once the
     * user moves away.
     */
    int caretOffset;
    private com.alvino.sqlparse.Expression query;
    private DatabaseAccessor accessor;
    /**
     * Set by startSearch and cleared in run's finally block, so cancelSearch only interrupts a
     * thread that is still searching.
     */
    private Thread worker;
    private ProgressController progress;
    protected ActionListener menuListener = new NodeMenuListener(this);
    protected JPopupMenu popupMenu = new JPopupMenu();
    private boolean cancelled;
    /**
     * A fresh code from ActionPool, so copyAction cannot collide with the pool's predefined
     * actions.
     */
    static int actionCode = ActionPool.newCode();
    static StudioAction copyAction = new StudioAction(actionCode, strings[41], strings[39], strings[40], null, null);
    /**
     * Actions offered in the tree's context menu; buildNodeMenu fills popupMenu from this list for
     * the object under the selected node.
     */
    protected static StudioAction[] nodeActions = new StudioAction[]{ActionPool.objectProperties, ActionPool.separator,
            ActionPool.objectOpen, ActionPool.objectDrop, ActionPool.objectExport};
    /**
     * Static switch shared by all instances; most layout, view and navigation methods take a
     * different branch when it is set.
     */
    public static boolean legacyMode;
    StudioWorkspace workspace;
    Border loweredBorder;
    BorderLayout borderLayout;
    JSplitPane splitPane;
    JLabel statusLabel;
    JTree resultTree;
    JScrollPane treeScroll;
    JPanel detailPanel;
    TextEditor sqlEditor;
    JComponent editorScroll;
    TreeCellRenderer renderer;
    DefaultTreeModel treeModel;
    DefaultMutableTreeNode selectedNode;
    JPopupMenu contextMenu;
    TreeSelectionListener selectionListener;
    JPanel infoPanel;
    GridBagLayout infoLayout;
    JLabel positionLabel;
    JLabel occurrenceLabel;
    JLabel objectLabel;
    JPanel headerPanel;
    GridBagLayout headerLayout;
    JLabel serverLabel;
    JPanel reportPanel;
    GridBagLayout reportLayout;
    HintTextArea reportArea;
    JButton nextButton;
    JButton nextOccurrenceButton;
    JButton previousOccurrenceButton;
    JButton previousButton;
    GridBagLayout detailLayout;
    /**
     * Re-entrancy guard for selectNode: setSelectionPath there fires the tree selection listeners,
     * and while the flag is set a nested call returns at once instead of recursing.
     */
    boolean selecting;

    /**
     * Builds every component, then lets initComponents lay them out. initComponents places the
     * split pane in the centre, so it is taken out again here and the status label put in its
     * place until results arrive. Exceptions are only printed, which can leave a partly built
     * panel.
     */
    ControlFlags() {
        loweredBorder = ServerStudioUtils.createLoweredBevelBorder();
        borderLayout = new BorderLayout();
        splitPane = new JSplitPane();
        statusLabel = new JLabel();
        resultTree = new JTree();
        treeScroll = new JScrollPane();
        detailPanel = new JPanel();
        sqlEditor = ConfigurationManager.createTextEditor(strings[23]);
        editorScroll = ConfigurationManager.makeScrollableEditor(sqlEditor);
        renderer = new ReferenceCellRenderer(this, ServerStudioUtils.createExplorerCellRenderer(null));
        contextMenu = new JPopupMenu();
        selectionListener = new ResultSelectionListener(this);
        infoPanel = new JPanel();
        infoLayout = new GridBagLayout();
        positionLabel = new JLabel();
        occurrenceLabel = new JLabel();
        objectLabel = new JLabel();
        headerPanel = new JPanel();
        headerLayout = new GridBagLayout();
        serverLabel = new JLabel();
        reportPanel = new JPanel();
        reportLayout = new GridBagLayout();
        reportArea = new HintTextArea();
        nextButton = new JButton();
        nextOccurrenceButton = new JButton();
        previousOccurrenceButton = new JButton();
        previousButton = new JButton();
        detailLayout = new GridBagLayout();

        try {
            this.initComponents();
            this.remove(this.splitPane);
            this.add(this.statusLabel, BorderLayout.CENTER);
            this.detailsEnabled = Module.dbSearchDetails.boolValue();
            this.setDetailsVisible(this.detailsEnabled);
        } catch (Exception exc) {
            exc.printStackTrace();
        }

    }

    /**
     * Same as the no-argument constructor, plus the owning document, which run and expandNode use
     * for status and workspace updates.
     */
    ControlFlags(PanelDocument doc) {
        this();
        this.document = doc;
        this.splitPane.setDividerLocation(200);
    }

    public void setWorkspace(StudioWorkspace workspace) {
        this.workspace = workspace;
    }

    /**
     * Puts the divider at two thirds of the panel height, for example 400 for a 600-pixel panel;
     * it falls back to 200 in legacy mode or before the panel has a height.
     */
    public void adjustDivider() {
        if (legacyMode || this.getHeight() <= 0) {
            this.splitPane.setDividerLocation(200);
        } else {
            this.splitPane.setDividerLocation(this.getHeight() * 2 / 3);
        }

    }

    /**
     * Configures and lays out all child components. Sizes start at 18 for labels and 21 for
     * buttons and fields; with large Windows fonts the field height comes from GUIDefaults, labels
     * get 3 less and buttons grow to 30.
     */
    private void initComponents() throws Exception {
        int labelHeight = 18;
        int buttonSize = 21;
        int fieldHeight = 21;
        if (!legacyMode) {
            if (GUIDefaults.isWindowsLargeFont()) {
                fieldHeight = GUIDefaults.getFieldHeight();
                labelHeight = fieldHeight - 3;
                buttonSize = 30;
            }

            this.setLayout(this.borderLayout);
            this.sqlEditor.setContentType(strings[13]);
            this.sqlEditor.setProperty(strings[14], Boolean.FALSE);
            this.sqlEditor.setEditable(false);
            // Gives the tree an empty model with an invisible root, which the search later fills
            // and which treeModel captures below.
            this.resultTree.setModel(new DefaultTreeModel(new DefaultMutableTreeNode()));
            this.detailPanel.setLayout(this.detailLayout);
            this.resultTree.setAutoscrolls(true);
            this.resultTree.setCellRenderer(this.renderer);
        }

        if (!legacyMode) {
            // Captures the tree's model only if none was stored yet, so selectNode, dropNode and
            // buildReport work on the model the tree shows.
            if (this.treeModel == null) {
                this.treeModel = (DefaultTreeModel)this.resultTree.getModel();
            }

            this.resultTree.setModel(this.treeModel);
            this.resultTree.setRootVisible(false);
            this.resultTree.setShowsRootHandles(true);
            this.resultTree.addMouseListener(new ResultTreeMouseListener(this));
            this.infoPanel.setLayout(this.infoLayout);
            if (!GUIDefaults.isDarkMode) {
                this.positionLabel.setForeground(Color.black);
                if (legacyMode) {
                    this.positionLabel.setForeground(Color.WHITE);
                }
            } else {
                this.positionLabel.setForeground(Color.WHITE);
            }
        } else {
            this.positionLabel.setForeground(Color.WHITE);
        }

        this.positionLabel.setBorder(this.loweredBorder);
        // Label widths scale with the font factor; at 1.5 the position label may grow to 120 and
        // starts at 75 pixels.
        this.positionLabel.setMaximumSize(new Dimension((int)(80.0F * GUIDefaults.getFontScaleFactor()), labelHeight));
        this.positionLabel.setMinimumSize(new Dimension((int)(50.0F * GUIDefaults.getFontScaleFactor()), labelHeight));
        this.positionLabel.setPreferredSize(new Dimension((int)(50.0F * GUIDefaults.getFontScaleFactor()), labelHeight));
        this.positionLabel.setHorizontalAlignment(SwingConstants.CENTER);
        if (!legacyMode) {
            this.positionLabel.setText(strings[9]);
            if (!GUIDefaults.isDarkMode) {
                this.occurrenceLabel.setForeground(Color.black);
                if (legacyMode) {
                    this.occurrenceLabel.setForeground(Color.WHITE);
                }
            } else {
                this.occurrenceLabel.setForeground(Color.WHITE);
            }
        } else {
            this.occurrenceLabel.setForeground(Color.WHITE);
        }

        this.occurrenceLabel.setBorder(this.loweredBorder);
        this.occurrenceLabel.setMaximumSize(new Dimension((int)(11.0F * GUIDefaults.getFontScaleFactor()), labelHeight));
        this.occurrenceLabel.setMinimumSize(new Dimension((int)(11.0F * GUIDefaults.getFontScaleFactor()), labelHeight));
        this.occurrenceLabel.setPreferredSize(new Dimension((int)(11.0F * GUIDefaults.getFontScaleFactor()), labelHeight));
        this.occurrenceLabel.setText(" ");
        this.objectLabel.setMaximumSize(new Dimension((int)(61.0F * GUIDefaults.getFontScaleFactor()), fieldHeight));
        this.objectLabel.setMinimumSize(new Dimension((int)(61.0F * GUIDefaults.getFontScaleFactor()), fieldHeight));
        this.objectLabel.setPreferredSize(new Dimension((int)(61.0F * GUIDefaults.getFontScaleFactor()), fieldHeight));
        this.objectLabel.setIcon(icon);
        this.objectLabel.setText(strings[3]);
        this.headerPanel.setLayout(this.headerLayout);
        this.serverLabel.setText(strings[15]);
        this.sqlEditor.setText(strings[2]);
        this.reportPanel.setLayout(this.reportLayout);
        this.reportArea.setLineWrap(true);
        this.reportArea.setWrapStyleWord(true);
        this.reportArea.setText(" ");
        this.reportArea.setEditable(false);
        this.treeScroll.setAutoscrolls(true);
        this.treeScroll.setPreferredSize(new Dimension(90, 343));
        // Resize events on the whole panel go to PanelResizeListener.
        this.addComponentListener(new PanelResizeListener(this));
        this.statusLabel.setText("");
        this.statusLabel.setVisible(false);
        this.statusLabel.setHorizontalTextPosition(SwingConstants.CENTER);
        this.statusLabel.setHorizontalAlignment(SwingConstants.CENTER);
        this.splitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
        this.nextButton.setMaximumSize(new Dimension(buttonSize, buttonSize));
        this.nextButton.setMinimumSize(new Dimension(buttonSize, buttonSize));
        this.nextButton.setPreferredSize(new Dimension(buttonSize, buttonSize));
        this.nextButton.setToolTipText(strings[4]);
        this.nextButton.setIcon(icon);
        this.nextButton.setMargin(new Insets(0, 0, 0, 0));
        this.nextButton.addActionListener(new NextButtonListener(this));
        this.previousOccurrenceButton.setMaximumSize(new Dimension(buttonSize, buttonSize));
        this.previousOccurrenceButton.setMinimumSize(new Dimension(buttonSize, buttonSize));
        this.previousOccurrenceButton.setPreferredSize(new Dimension(buttonSize, buttonSize));
        this.previousOccurrenceButton.setToolTipText(strings[16]);
        this.previousOccurrenceButton.setMargin(new Insets(0, 0, 0, 0));
        this.previousOccurrenceButton.addActionListener(new PreviousOccurrenceButtonListener(this));
        this.previousButton.setMaximumSize(new Dimension(buttonSize, buttonSize));
        this.previousButton.setMinimumSize(new Dimension(buttonSize, buttonSize));
        this.previousButton.setPreferredSize(new Dimension(buttonSize, buttonSize));
        this.previousButton.setToolTipText(strings[7]);
        this.previousButton.setMargin(new Insets(0, 0, 0, 0));
        this.previousButton.addActionListener(new PreviousButtonListener(this));
        this.nextOccurrenceButton.setMaximumSize(new Dimension(buttonSize, buttonSize));
        this.nextOccurrenceButton.setMinimumSize(new Dimension(buttonSize, buttonSize));
        this.nextOccurrenceButton.setPreferredSize(new Dimension(buttonSize, buttonSize));
        this.nextOccurrenceButton.setToolTipText(strings[5]);
        this.nextOccurrenceButton.setMargin(new Insets(0, 0, 0, 0));
        this.nextOccurrenceButton.addActionListener(new NextOccurrenceButtonListener(this));
        this.previousButton.setIcon(previousIcon);
        this.nextButton.setIcon(nextIcon);
        this.previousOccurrenceButton.setIcon(previousOccurrenceIcon);
        this.nextOccurrenceButton.setIcon(nextOccurrenceIcon);
        this.addAncestorListener(new PanelAncestorListener(this));
        this.detailPanel.addComponentListener(new DetailPanelResizeListener(this));
        // Minimum size stops the split pane divider from squeezing the detail area below 157 by
        // 90.
        this.detailPanel.setMinimumSize(new Dimension(157, 90));
        // Final structure: tree in the split pane's top half, detail panel in its bottom half, and
        // the report panel (which shows the query text) along the north edge.
        this.add(this.splitPane, BorderLayout.CENTER);
        this.treeScroll.getViewport().add(this.resultTree);
        this.splitPane.add(this.treeScroll, JSplitPane.TOP);
        this.splitPane.add(this.detailPanel, JSplitPane.BOTTOM);
        this.add(this.reportPanel, BorderLayout.NORTH);
        this.editorScroll.setRequestFocusEnabled(true);
        // detailPanel rows: 0 is the header with object name and buttons, 1 is the editor and
        // takes all spare height (weighty 1), and 2 is the info row with occurrence and caret
        // position.
        this.detailPanel.add(this.infoPanel, new GridBagConstraints(0, 2, 1, 1, 1.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
        this.infoPanel.add(this.positionLabel, new GridBagConstraints(1, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        this.infoPanel.add(this.occurrenceLabel, new GridBagConstraints(0, 0, 1, 1, 1.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        this.detailPanel.add(this.headerPanel, new GridBagConstraints(0, 0, 1, 1, 1.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 0, 0, 0), 0, 0));
        // Header row 0 puts the object label in column 0, where it takes the spare width, and the
        // buttons in columns 1 to 4 in the order previous, previous occurrence, next occurrence,
        // next. Row 1 holds the server label across all five columns, indented 24 pixels.
        this.headerPanel.add(this.objectLabel, new GridBagConstraints(0, 0, 1, 1, 1.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(1, 4, 0, 4), 0, 0));
        this.headerPanel.add(this.serverLabel, new GridBagConstraints(0, 1, 5, 1, 1.0D, 0.0D, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 24, 1, 2), 0, 0));
        this.headerPanel.add(this.nextButton, new GridBagConstraints(4, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 4), 0, 0));
        this.headerPanel.add(this.nextOccurrenceButton, new GridBagConstraints(3, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        this.headerPanel.add(this.previousOccurrenceButton, new GridBagConstraints(2, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        this.headerPanel.add(this.previousButton, new GridBagConstraints(1, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        this.detailPanel.add(this.editorScroll, new GridBagConstraints(0, 1, 1, 1, 1.0D, 1.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 2, 0, 2), 0, 0));
        this.reportPanel.add(this.reportArea, new GridBagConstraints(0, 1, GridBagConstraints.REMAINDER, 1, 1.0D, 1.0D, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5, 2, 2, 0), 0, 0));
        this.resultTree.putClientProperty(strings[12], strings[10]);
        // Editor change events come back through EditorChangeListener to onEditorChanged.
        this.sqlEditor.addChangeListener(new EditorChangeListener(this));
        // Two selection listeners are registered on the same selection model; TreeSelectionHandler
        // is added first.
        this.resultTree.getSelectionModel().addTreeSelectionListener(new TreeSelectionHandler(this));
        this.resultTree.getSelectionModel().addTreeSelectionListener(this.selectionListener);
        this.reportArea.setBackground(UIManager.getColor(strings[1]));
    }

    private int computeDividerHeight() {
        return (StudioApplication.getCurrentWorkspace().getPropertiesDocument().getJComponent().getHeight() - 200) / 2;
    }

    /**
     * Adds or removes the report panel at the north edge. When not in legacy mode it returns early
     * if the panel is already in the requested state, so it is never added twice.
     */
    void setSearchPanelVisible(boolean visible) {
        if (!legacyMode) {
            if (visible) {
                if (this.reportPanel.isVisible()) {
                    return;
                }

                this.add(this.reportPanel, BorderLayout.NORTH);
                this.reportPanel.setVisible(true);
                return;
            }

            if (!this.reportPanel.isVisible()) {
                return;
            }
        }

        this.reportPanel.setVisible(false);
        this.remove(this.reportPanel);
    }

    void setDetailsVisible(boolean visible) {
    }

    /**
     * Reacts to editor events by flag bits. With bit 2 set it shows the caret position; offsetToXY
     * gives x as column and y as line, matching the Point(column, line) built in selectNode, so
     * the label shows the line before the column. With bit 8 set and non-empty text but no
     * selection, it clears the selection colour.
     */
    private void onEditorChanged(TextEditorEvent event) {
        if ((event.flags & 2) != 0) {
            int caret = this.sqlEditor.getCaretPosition();
            Point point = this.sqlEditor.offsetToXY(caret);
            String position = String.valueOf(point.y) + "" + String.valueOf(point.x);
            this.positionLabel.setText(position);
            // A selection start that no longer equals the recorded occurrence offset means the
            // user moved away, so the occurrence count is blanked.
            if (this.sqlEditor.getSelectionStart() != this.caretOffset) {
                this.occurrenceLabel.setText(" ");
            }
        }

        if ((event.flags & 8) != 0) {
            String text = this.sqlEditor.getText();
            if (text == null) {
                return;
            }

            text = this.sqlEditor.getText();
            if (text.length() <= 0) {
                return;
            }

            text = this.sqlEditor.getSelectedText();
            if (text != null && !text.equals("")) {
                return;
            }

            this.sqlEditor.setSelectedColor(null, false);
        }

    }

    /**
     * Switches the centre of the BorderLayout between the status label (not expanded) and the
     * split pane (expanded). The centre holds one component, so the other view is removed first,
     * and the method returns early when the wanted view is already showing.
     */
    private void updateResultView() {
        if (!legacyMode) {
            if (this.expanded) {
                if (this.statusLabel.isVisible()) {
                    this.statusLabel.setVisible(false);
                    this.remove(this.statusLabel);
                }

                if (this.splitPane.isVisible()) {
                    return;
                }

                // The split pane can still be attached while invisible; removing it first avoids
                // adding it twice.
                if (this.splitPane.getParent() == this) {
                    this.remove(this.splitPane);
                }

                this.add(this.splitPane, BorderLayout.CENTER);
                this.splitPane.setVisible(true);
                this.doLayout();
                this.splitPane.repaint();
                return;
            }

            if (this.splitPane.isVisible()) {
                this.splitPane.setVisible(false);
                this.remove(this.splitPane);
            }

            if (this.statusLabel.isVisible()) {
                return;
            }

            this.add(this.statusLabel, BorderLayout.CENTER);
        }

        this.statusLabel.setVisible(true);
        this.doLayout();
        this.repaint();
    }

    void setStatus(String value) {
        this.statusLabel.setText(value);
    }

    /**
     * Resets flags and the detail area, shows the "searching" status and the query text, then
     * starts a low-priority worker with this panel as its Runnable. query, accessor and progress
     * are stored before start() because run() reads them on the worker thread.
     */
    public void startSearch(com.alvino.sqlparse.Expression expression, DatabaseAccessor accessor, ProgressController progress) throws Exception {
        this.expanded = false;
        this.cancelled = false;
        this.statusLabel.setText(strings[20]);
        this.updateResultView();
        this.reportArea.setText(expression.toString());
        this.objectLabel.setText(" ");
        this.objectLabel.setIcon(icon);
        this.serverLabel.setText(" ");
        this.positionLabel.setText(" ");
        this.sqlEditor.setText("");
        this.setDetailsVisible(true);
        this.progress = progress;
        this.query = expression;
        this.accessor = accessor;
        this.worker = new Thread(this);
        this.worker.setPriority(Thread.MIN_PRIORITY);
        this.worker.start();
    }

    /**
     * Worker body: search.search fills resultTree and reports through this panel as listener. An
     * interrupt (from cancelSearch) marks the search cancelled and updates the document status;
     * any other failure is shown in an error dialog and also counts as cancelled.
     */
    public void run() {
        ReferenceSearch search = new ReferenceSearch(this.query, this.accessor);
        search.setListener(this);

        try {
            this.running = true;
            search.search(this.resultTree, this.progress);
        } catch (InterruptedException exc) {
            this.cancelled = true;
            if (!legacyMode) {
                if (this.document != null) {
                    this.document.syncStatus(strings[25]);
                }
            }
        } catch (Exception exc) {
            exc.printStackTrace();
            JOptionPane.showMessageDialog(this, strings[24] + exc.getMessage(), StudioApplication.getTitle(), JOptionPane.ERROR_MESSAGE);
            this.cancelled = true;
        } finally {
            this.worker = null;
            this.running = false;
        }
    }

    /**
     * Sets cancelled before the interrupt so run and onSearchFinished see it. The status text is
     * replaced only while no results are shown, then the view is refreshed.
     */
    public void cancelSearch() {
        this.cancelled = true;
        if (!legacyMode) {
            if (this.worker != null) {
                try {
                    this.worker.interrupt();
                } catch (Exception exc) {
                    ;
                }
            }

            if (!this.expanded) {
                this.statusLabel.setText(strings[22]);
            }
        }

        this.updateResultView();
    }

    /**
     * Shows a node in the detail area and keeps the tree selection in step. It reads the current
     * selection (none gives null through the caught exception), selects and scrolls to the node if
     * it differs, then loads the node's text, or the object's syntax when the item has none. A
     * user object that is not a ReferenceTreeItem ends the method and leaves the editor as it was.
     */
    void selectNode(DefaultMutableTreeNode node) {
        if (!legacyMode && this.selecting) {
            return;
        }

        try {
            this.selecting = true;
            TreeNode selected = null;

            try {
                selected = (TreeNode)this.resultTree.getSelectionPath().getLastPathComponent();
            } catch (Exception exc) {
                ;
            }

            // Only changes the selection when it differs, which avoids a second round of selection
            // events for a node that is already selected.
            if (selected != node) {
                TreePath path = new TreePath(this.treeModel.getPathToRoot(node));
                this.resultTree.setSelectionPath(path);
                this.resultTree.scrollPathToVisible(path);
            }

            if (!legacyMode && node == null) {
                return;
            }

            Object userObject = node.getUserObject();
            DatabaseObject object;
            String text;

            try {
                object = ((ReferenceTreeItem)userObject).getDatabaseObject();
                text = ((ReferenceTreeItem)userObject).getText();
                if (text == null) {
                    text = object.getSyntax(1, 0);
                }
            } catch (Exception exc) {
                return;
            }

            this.sqlEditor.setText(text);
            this.objectLabel.setText(object.getSpecification());
            Icon objectIcon = object.getIcon(0);
            if (objectIcon == null) {
                objectIcon = icon;
            }

            this.objectLabel.setIcon(objectIcon);
            // Server line: prefix text, then the accessor's database name and the session's server
            // name.
            this.serverLabel.setText(strings[29] + object.getAccessor().getDatabase() + "" + object.getAccessor().getSession().getServerName());
            if (userObject instanceof ReferenceLocationNode) {
                ReferenceLocationNode location = (ReferenceLocationNode)userObject;
                com.alvino.sqlparse.TokenPosition start = location.getLocation();
                int line = start.getLine();
                int column = start.getColumn();
                int pos = start.getPosition();
                // Converts the occurrence's line and column to an editor offset; onEditorChanged
                // compares the selection start with it later.
                this.caretOffset = this.sqlEditor.xyToOffset(new Point(column, line));

                try {
                    // invokeLater runs the range selection on a later turn of the event queue,
                    // after the setText above has been handled.
                    SwingUtilities.invokeLater(new SelectRangeTask(this, pos, line, column));
                } catch (Exception exc) {
                    exc.printStackTrace();
                }

                // Index is 0-based, so the first of 5 occurrences reads as 1 of 5.
                this.occurrenceLabel.setText(strings[28] + String.valueOf(location.getIndex() + 1) + strings[27] + location.getParent().getReferenceCount());
                this.currentEntry = location.getParent();
                this.currentNode = (DefaultMutableTreeNode)node.getParent();
                this.currentItem = location;
            } else if (userObject instanceof ReferenceGroupNode) {
                this.sqlEditor.scrollTo(1, 1);
                ReferenceGroupNode group = (ReferenceGroupNode)userObject;
                this.occurrenceLabel.setText(strings[26] + group.getReferenceCount() + strings[30]);
                this.caretOffset = -1;
                this.currentEntry = group;
                this.currentNode = node;
                this.currentItem = null;
            }

            this.updateButtons();
        } finally {
            this.selecting = false;
        }
    }

    /**
     * Moves to another occurrence in the current group. The target index is the current index plus
     * the direction, for example 2 with -1 gives child 1. When a group rather than an occurrence
     * is selected the index is 0, so either button selects the first occurrence. This relies on
     * the group's children being in the same order as the occurrence indexes.
     */
    void selectOccurrence(int direction) {
        if (this.currentNode == null) {
            return;
        }

        if (this.currentEntry == null) {
            return;
        }

        int index = 0;
        if (this.currentItem != null) {
            index = this.currentItem.getIndex() + direction;
        }

        // Out-of-range indexes (before the first or after the last child) give null, and the
        // method then returns without changing the selection.
        DefaultMutableTreeNode child = index < 0 || index >= this.currentNode.getChildCount() ? null : (DefaultMutableTreeNode)this.currentNode.getChildAt(index);
        if (!legacyMode && child == null) {
            return;
        }

        this.selectNode(child);
    }

    /**
     * Moves to the next (+1) or previous (-1) group and selects its first occurrence; 0 reselects
     * the first occurrence of the current group. A missing sibling or a group without children
     * leaves the selection unchanged.
     */
    void moveToSibling(int direction) {
        if (this.currentNode == null) {
            return;
        }

        DefaultMutableTreeNode sibling;
        if (direction > 0) {
            sibling = this.currentNode.getNextSibling();
        } else if (direction < 0) {
            sibling = this.currentNode.getPreviousSibling();
        } else {
            sibling = this.currentNode;
        }

        if (!legacyMode && sibling == null) {
            return;
        }

        DefaultMutableTreeNode firstChild = sibling.getChildCount() == 0 ? null : (DefaultMutableTreeNode)sibling.getFirstChild();
        if (!legacyMode && firstChild == null) {
            return;
        }

        this.selectNode(firstChild);
    }

    /**
     * selectedNode is kept current by onTreeSelection, so a click shows whatever the tree last
     * selected.
     */
    void onTreeClick(MouseEvent event) {
        this.selectNode(this.selectedNode);
    }

    /**
     * Enables the navigation buttons from the current position. Next stays enabled while the
     * search runs because more groups may still arrive. For an occurrence with index 0 of 3,
     * previous occurrence is off and next is on (1 < 3); at index 2 next turns off (3 < 3 is
     * false). With a group selected, next occurrence stays on to reach its first occurrence.
     */
    void updateButtons() {
        if (this.currentNode == null) {
            return;
        }

        this.previousButton.setEnabled(this.currentNode.getPreviousSibling() != null);
        this.nextButton.setEnabled(this.running || this.currentNode.getNextSibling() != null);
        if (this.currentItem != null) {
            this.previousOccurrenceButton.setEnabled(this.currentItem.getIndex() > 0);
            this.nextOccurrenceButton.setEnabled(this.currentItem.getIndex() + 1 < this.currentItem.getParent().getReferenceCount());
        } else {
            this.previousOccurrenceButton.setEnabled(false);
            this.nextOccurrenceButton.setEnabled(true);
        }

    }

    /**
     * A cleared selection has no lead path; the resulting exception sets selectedNode to null, and
     * showPopupMenu and onTreeClick then do nothing.
     */
    void onTreeSelection(TreeSelectionEvent event) {
        TreePath path = event.getNewLeadSelectionPath();

        try {
            this.selectedNode = (DefaultMutableTreeNode)path.getLastPathComponent();
        } catch (Exception exc) {
            this.selectedNode = null;
        }

    }

    /**
     * Rebuilds popupMenu from nodeActions for the selected node's object each time, and shows it
     * at the pointer only if it received items. Nodes without a database object get no menu.
     */
    void showPopupMenu(MouseEvent event) {
        if (this.selectedNode == null) {
            return;
        }

        DatabaseObject object;
        try {
            object = ((ReferenceTreeItem)this.selectedNode.getUserObject()).getDatabaseObject();
        } catch (Exception exc) {
            return;
        }

        if (object == null) {
            return;
        }

        ServerStudioUtils.buildNodeMenu(null, this.popupMenu, nodeActions, object, this.menuListener);
        if (legacyMode || this.popupMenu.getComponentCount() > 0) {
            this.popupMenu.show(this.resultTree, event.getX(), event.getY());
        }

    }

    /**
     * Selects the row under the pointer first, so the popup and any action apply to that row
     * rather than to the previous selection.
     */
    void onMousePressed(MouseEvent event) {
        TreePath path = this.resultTree.getPathForLocation(event.getX(), event.getY());
        if (path != null) {
            this.resultTree.setSelectionPath(path);
        }

        if (event.isPopupTrigger()) {
            this.showPopupMenu(event);
        }

    }

    /**
     * Also checked on release because Swing platforms differ on whether the popup trigger is the
     * press or the release.
     */
    void onMouseReleased(MouseEvent event) {
        if (event.isPopupTrigger()) {
            this.showPopupMenu(event);
        }

    }

    /**
     * Runs a context-menu action on the selected node's object. Each matching node extension is
     * offered the action first, and the first one returning non-zero ends the method. Otherwise
     * action code 134 goes to dropNode and every other action to the workspace.
     */
    void performNodeAction(StudioAction action) {
        DatabaseObject object;
        try {
            object = ((ReferenceTreeItem)this.selectedNode.getUserObject()).getDatabaseObject();
        } catch (Exception exc) {
            return;
        }

        if (object == null) {
            return;
        }

        NodeExtension[] extensions = ExtensionManager.matchNodeExtensions(null, object);
        if (extensions != null) {
            CustomActionEvent customEvent = new CustomActionEvent(this.workspace, this.selectedNode, action);

            for (int i = 0; i < extensions.length; ++i) {
                if (extensions[i].performCustomAction(object, customEvent) != 0) {
                    return;
                }
            }
        }

        if (action.getCode() == 134) {
            this.dropNode(this.selectedNode, object);
        } else {
            this.workspace.performObjectAction(object, action);
        }
    }

    /**
     * The tree node is removed only when dropDatabaseObject returns true, so a refused or failed
     * drop keeps it in the results.
     */
    private void dropNode(DefaultMutableTreeNode node, DatabaseObject object) {
        if (ServerStudioUtils.dropDatabaseObject(object)) {
            this.treeModel.removeNodeFromParent(node);
        }
    }

    /**
     * Clears and re-sets the same text, then lays out again, so the wrapping text area recomputes
     * its line breaks for its current size.
     */
    void refreshReportText(ComponentEvent event) {
        String text = this.reportArea.getText();
        this.reportArea.setText("");
        this.reportArea.setText(text);
        this.reportArea.doLayout();
    }

    /**
     * Handles the first group the search delivers: marks the panel expanded, shows the split pane,
     * expands the node and selects its first child (or the node itself if it has none). Later
     * calls return at once unless in legacy mode. It then resets the current document of the
     * owning document's workspace, stopping early if there is no document or workspace.
     */
    public void expandNode(int groupIndex, DefaultMutableTreeNode node) {
        if (!legacyMode && this.expanded) {
            return;
        }

        this.expanded = true;
        this.updateResultView();
        this.resultTree.expandPath(new TreePath(node.getPath()));
        DefaultMutableTreeNode firstChild = node.getChildCount() == 0 ? node : (DefaultMutableTreeNode)node.getFirstChild();
        this.resultTree.setSelectionPath(new TreePath(firstChild.getPath()));
        this.selectNode(firstChild);
        if (this.document == null) {
            return;
        }

        this.workspace = this.document.getWorkspace();
        if (this.workspace == null) {
            return;
        }

        this.workspace.resetCurrentDocument();
    }

    /**
     * Sets the "finished" status only when no results are shown and the search was not cancelled,
     * so a cancel message set by cancelSearch is kept.
     */
    public void onSearchFinished() {
        if (!legacyMode && !this.expanded && !this.cancelled) {
            this.statusLabel.setText(strings[21]);
        }

        this.updateResultView();
    }

    void onNoOp(ActionEvent event) {
    }

    /**
     * Outside legacy mode it flips the setting; the new value is applied and also stored in
     * Module.dbSearchDetails for later sessions.
     */
    void toggleDetails(ActionEvent event) {
        boolean enabled = this.detailsEnabled;
        if (!legacyMode) {
            enabled = !this.detailsEnabled;
        }

        this.setDetailsVisible(enabled);
        this.detailsEnabled = enabled;
        Module.dbSearchDetails.setValue(enabled);
    }

    void onPreviousSibling(ActionEvent event) {
        this.moveToSibling(-1);
    }

    void onNextSibling(ActionEvent event) {
        this.moveToSibling(1);
    }

    void onPreviousOccurrence(ActionEvent event) {
        this.selectOccurrence(-1);
    }

    void onNextOccurrence(ActionEvent event) {
        this.selectOccurrence(1);
    }

    void onAncestorChanged(AncestorEvent event) {
    }

    /**
     * Stores the divider position only while the panel is visible, so a hidden panel's layout does
     * not overwrite the saved value.
     */
    void saveDividerLocation(ComponentEvent event) {
        if (this.isVisible()) {
            Module.dbSearchSplitLocation.setValue(this.splitPane.getDividerLocation());
        }

    }

    /**
     * Builds the plain-text report used by printReport. After the query comes a status line: one
     * text for cancelled with no results, one for finished with no results, one for cancelled with
     * partial results, and none for a completed search with results. Then it writes the group
     * count and, for each group, the object, its database and server, followed by one line per
     * reference.
     */
    String buildReport() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(strings[33]);
        buffer.append(this.query.toString());
        buffer.append(strings[31]);
        if (!this.expanded) {
            if (this.cancelled) {
                buffer.append(strings[38]);
            } else {
                buffer.append(strings[35]);
            }
        } else if (this.cancelled) {
            buffer.append(strings[34]);
        }

        // Reread from the tree so the report walks the model the tree is showing. Every top-level
        // child is cast to ReferenceGroupNode, so the root must hold only group nodes.
        this.treeModel = (DefaultTreeModel)this.resultTree.getModel();
        DefaultMutableTreeNode root = (DefaultMutableTreeNode)this.treeModel.getRoot();
        buffer.append(strings[37]);
        buffer.append(root.getChildCount());
        buffer.append(strings[31]);
        Enumeration children = root.children();

        while (children.hasMoreElements()) {
            DefaultMutableTreeNode child = (DefaultMutableTreeNode)children.nextElement();
            ReferenceGroupNode group = (ReferenceGroupNode)child.getUserObject();
            int count = group.getReferenceCount();
            DatabaseObject object = group.getDatabaseObject();
            buffer.append(object.getSpecification());
            buffer.append(strings[32]);
            buffer.append(object.getDatabase());
            buffer.append("");
            buffer.append(object.getAccessor().getSession().getServerName());
            buffer.append("\n");
            String source = group.getSourceSql();

            // one line of source text per reference
            for (int i = 0; i < count; ++i) {
                com.alvino.sqlparse.TokenPosition position = group.getReference(i);
                buffer.append(strings[2]);
                buffer.append(position.getLine());
                buffer.append(strings[36]);
                // The copied text runs from lineStart's result to the next newline (char 10) or
                // the end of the source. If lineStart returns 2 for "a\nbc\nd", the newline at 4
                // ends the line and "bc" is appended.
                int start = SourceText.lineStart(source, position.getOffset());
                int end = source.indexOf(10, start);
                if (end == -1) {
                    end = source.length();
                }

                buffer.append(source.substring(start, end));
                buffer.append("\n");
            }

            buffer.append("\n");
        }

        return buffer.toString();
    }

    /**
     * Returns false when the user cancels the print dialog or printing throws PrinterException. It
     * returns true after print() returns and the confirmation dialog has been shown.
     */
    public boolean printReport() {
        try {
            String title = strings[18];
            PrinterJob printerJob = PrinterJob.getPrinterJob();
            if (!printerJob.printDialog()) {
                return false;
            }

            // Pages are laid out on the printer's default page format from the report text built
            // above.
            PrintablePages pages = new PrintablePages(this.buildReport(), printerJob.defaultPage(), title);
            pages.setShowHeader(false);
            printerJob.setPrintable(pages);
            printerJob.print();
            JOptionPane.showMessageDialog(StudioApplication.getCurrentFrame(), strings[17], StudioApplication.getTitle(), JOptionPane.INFORMATION_MESSAGE);
            return true;
        } catch (PrinterException exc) {
            exc.printStackTrace();
            System.err.println(strings[19] + exc.toString());
            return false;
        }
    }

    public boolean isExpanded() {
        return this.expanded;
    }

    /**
     * Static bridge to the private instance handler, taking the panel explicitly.
     */
    static void onEditorChanged(ControlFlags panel, TextEditorEvent event) {
        panel.onEditorChanged(event);
    }

    /**
     * Static accessor for the per-instance highlight colour chosen at construction.
     */
    static Color getHighlightColor(ControlFlags panel) {
        return panel.highlightColor;
    }

    static Icon getRefreshIcon() {
        return refreshIcon;
    }

    // Prepares a string table entry for decode: single characters get an extra mask.
    private static char[] toChars(String value) {
        char[] chars = value.toCharArray();
        int length;
        do {
            length = chars.length;
            if (length >= 2 || length == 0) {
                return chars;
            }
        } while (length == 0);
        chars[0] ^= 0x75;
        return chars;
    }

    // Unmasks a string table entry with a five-value rotating key.
    private static String decode(char[] chars) {
        int length = chars.length;
        int i = 0;
        boolean checkEnd = length != 1;
        while (true) {
            if (checkEnd) {
                if (length <= i) {
                    // Interned, so equal table entries share one String instance.
                    return new String(chars).intern();
                }
                checkEnd = false;
                continue;
            }
            int index = i;
            while (true) {
                char c = chars[index];
                int key;
                switch (i % 5) {
                    case 0:
                        key = 46;
                        break;
                    case 1:
                        key = 79;
                        break;
                    case 2:
                        key = 79;
                        break;
                    case 3:
                        key = 53;
                        break;
                    default:
                        key = 117;
                        break;
                }
                chars[index] = (char) (c ^ key);
                i++;
                if (length != 0) {
                    checkEnd = true;
                    break;
                }
                index = length;
            }
        }
    }
}

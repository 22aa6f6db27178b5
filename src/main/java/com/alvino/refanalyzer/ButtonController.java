/*
 * Builds a non-modal dialog that lists, once per object, everything the given objects' sources
 * refer to, and reacts to its buttons. The constructor fills the list through referencedObjects.
 * Small listener classes forward the button clicks and Escape back to the handle methods here.
 * Both search paths read the current list selection through selectedObjects. The interactive
 * button opens another dialog of this kind for the selection, so references can be followed level
 * by level.
 */
package com.alvino.refanalyzer;

import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.workspace.StudioApplication;
import com.alvino.refanalyzer.impl.Analyzer;
import com.alvino.sqlparse.SqlReferenceParser;
import com.alvino.sqlparse.SqlToken;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;

/**
 * A window listing the objects that the given ones reference; from the selected entries it starts the
 * automatic search, or this interactive list again. Escape closes it.
 */
class ButtonController extends JDialog {
    JList referenceList;
    /**
     * Starts as a single space so the label keeps a line's height before any text is set.
     */
    JLabel selectionLabel = new JLabel(" ");

    ButtonController(DatabaseObject[] objects) {
        // Non-modal and owned by the current frame, so several of these dialogs can stay open at
        // once.
        super(StudioApplication.getCurrentFrame(), StudioApplication.getTitle(), false);
        referenceList = new JList(referencedObjects(objects));
        referenceList.setCellRenderer(new ReferencedObjectRenderer());
        referenceList.addListSelectionListener(new ReferenceSelectionListener(this));
        JButton automatic = new JButton(Module.automaticAction.getName());
        automatic.addActionListener(new AutomaticActionForwarder(this));
        JButton interactive = new JButton(Module.interactiveAction.getName());
        interactive.addActionListener(new InteractiveActionForwarder(this));
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(selectionLabel);
        buttons.add(automatic);
        buttons.add(interactive);
        getContentPane().add(new JScrollPane(referenceList), BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        // Registered on the root pane with WHEN_IN_FOCUSED_WINDOW, so Escape closes the dialog
        // whichever component has focus.
        getRootPane().registerKeyboardAction(new ReferenceFrameActionListener(this),
                KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
        setSize(420, 360);
        setLocationRelativeTo(getOwner());
    }

    /** The objects the given ones name, each with its references, grouped, in reference order. */
    static Vector referencedObjects(DatabaseObject[] objects) {
        // Keyed by the resolved target, so each object appears once; the LinkedHashMap keeps
        // first-found order until the sort.
        LinkedHashMap found = new LinkedHashMap();
        for (int i = 0; i < objects.length; i++) {
            try {
                // The source is read with option 1. An object whose source or object list cannot
                // be read is printed and skipped, and the other objects still count.
                SqlToken[] tokens = SqlReferenceParser.findReferences(Analyzer.sourceOf(objects[i], 1));
                DatabaseObject[] all = objects[i].getAccessor().getObjects();
                for (int t = 0; t < tokens.length; t++) {
                    DatabaseObject target = Analyzer.resolve(all, tokens[t]);
                    // Names that match no table, view or routine in the database are dropped.
                    if (target == null) {
                        continue;
                    }
                    ReferencedObject entry = (ReferencedObject) found.get(target);
                    if (entry == null) {
                        // The first token that reaches a target creates its entry. Every token,
                        // the first one included, is then added, so two mentions of one table give
                        // a count of 2.
                        entry = new ReferencedObject(target, tokens[t], objects[i].getAccessor(), null);
                        entry.setGrouped(true);
                        found.put(target, entry);
                    }
                    entry.addReference(tokens[t]);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Vector entries = new Vector(found.values());
        // Orders the entries by ReferencedObject's own comparison.
        Collections.sort(entries);
        return entries;
    }

    DatabaseObject[] selectedObjects() {
        // Returned in list order; an empty selection gives an empty array, which Module.search
        // ignores.
        List selected = referenceList.getSelectedValuesList();
        DatabaseObject[] objects = new DatabaseObject[selected.size()];
        for (int i = 0; i < objects.length; i++) {
            objects[i] = ((ReferencedObject) selected.get(i)).getDatabaseObject();
        }
        return objects;
    }

    void handleAutomaticAction(ActionEvent e) {
        Module.search(selectedObjects());
    }

    void handleInteractiveAction(ActionEvent e) {
        // Does nothing when no entry is selected.
        if (selectedObjects().length > 0) {
            new ButtonController(selectedObjects()).setVisible(true);
        }
    }

    void handleFrameAction(ActionEvent e) {
        dispose();
    }
}

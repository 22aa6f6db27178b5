/*
 * Asks the user for a diagram file and hands its path to the controller. A save dialog opens in
 * the diagrams folder with one filter preselected, and a name lacking the checked text gets a
 * suffix taken from that filter's description. An existing file is overwritten only after a yes in
 * a confirmation dialog. Cancelling either dialog returns without saving.
 */
package com.alvino.regraph;

import com.alvino.common.Folders;
import com.alvino.ifxstudio.api.workspace.StudioApplication;
import com.alvino.ifxstudio.util.ExtensionFileFilter;
import com.alvino.ifxstudio.util.JFileChooserExt;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.text.MessageFormat;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

class SaveDiagramAction2 implements ActionListener
{
    private final DiagramController controller;
    SaveDiagramAction2(final DiagramController controller)
    {
        this.controller = controller;
    }
    public void actionPerformed(final ActionEvent event)
    {
        JFileChooserExt chooser;
        // Browsing starts in the studio's diagram data folder.
        chooser = new JFileChooserExt(Folders.get(Folders.STUDIO_DATA_DIAGRAMS));
        chooser.setDialogTitle(strings[2]);
        final ExtensionFileFilter filter = new ExtensionFileFilter(strings[0], strings[3]);
        // The filter is both added and selected. getFileFilter below reads whatever filter is
        // selected when the user approves, which is this one unless the user switched.
        chooser.addChoosableFileFilter(filter);
        chooser.setFileFilter(filter);
        // An empty selected file leaves the name field blank.
        chooser.setSelectedFile(new File(""));
        File selectedFile;
        final int choice = chooser.showSaveDialog(StudioApplication.getCurrentFrame());
        if(choice == JFileChooser.APPROVE_OPTION)
        {
            selectedFile = chooser.getSelectedFile();
            // Rebuilds the path in the current directory with a suffix cut from the filter
            // description: first the text between two markers, then the part after a third marker,
            // trimmed.
            if(selectedFile.getName().indexOf("") < 0)
            {
                // rebuild the file name using a part of the chosen filter's description
                final String description = chooser.getFileFilter().getDescription();
                final String currentDir = chooser.getCurrentDirectory().getPath();
                final String newName = selectedFile.getName();
                final String part = description.substring(description.indexOf("") + 1, description.indexOf(""));
                final String extension = part.substring(part.indexOf("") + 1).trim();
                selectedFile = new File(currentDir + File.separator + newName + "" + extension);
            }
            // The existence check runs on the final, possibly rebuilt, name.
            if(selectedFile.exists())
            {
                // The prompt pattern receives the file name as its first argument.
                final MessageFormat format = new MessageFormat(strings[1]);
                int answer = JOptionPane.showConfirmDialog(StudioApplication.getCurrentFrame(), format.format(new Object[] {selectedFile.getName()}), StudioApplication.getTitle(), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
                // Any answer other than yes, including closing the dialog, stops before saving.
                if(answer != JOptionPane.YES_OPTION)
                    return;
            }
            String systemPath = selectedFile.getPath();
            this.controller.saveDiagram(systemPath);
        }
    }

    private static String[] strings;
    /**
     * Each of the four texts is XORed character by character with masks 15, 51, 10, 94, 74, picked
     * by position modulo 5, then interned. Entries 0 and 3 build the filter, entry 2 is the dialog
     * title and entry 1 is the overwrite prompt.
     */
    static
    {
        final String[] encoded = {"", "", "", ""};
        strings = new String[encoded.length];
        for(int n = 0; n < encoded.length; n++)
        {
            final char[] chars = encoded[n].toCharArray();
            for(int i = 0; i < chars.length; i++)
            {
                int mask;
                switch(i % 5)
                {
                    case 0: mask = 15; break;
                    case 1: mask = 51; break;
                    case 2: mask = 10; break;
                    case 3: mask = 94; break;
                    default: mask = 74; break;
                }
                chars[i] = (char)(chars[i] ^ mask);
            }
            strings[n] = new String(chars).intern();
        }
    }

}

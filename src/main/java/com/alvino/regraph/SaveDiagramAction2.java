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
        JFileChooserExt jfx;
        jfx = new JFileChooserExt(Folders.get(Folders.STUDIO_DATA_DIAGRAMS));
        jfx.setDialogTitle(strings[2]);
        final ExtensionFileFilter efflt = new ExtensionFileFilter(strings[0], strings[3]);
        jfx.addChoosableFileFilter(efflt);
        jfx.setFileFilter(efflt);
        jfx.setSelectedFile(new File(""));
        File selectedFile;
        final int shw = jfx.showSaveDialog(StudioApplication.getCurrentFrame());
        if(shw == JFileChooser.APPROVE_OPTION)
        {
            selectedFile = jfx.getSelectedFile();
            if(selectedFile.getName().indexOf("") < 0)
            {
                // rebuild the file name using a part of the chosen filter's description
                final String filterExt = jfx.getFileFilter().getDescription();
                final String currentDir = jfx.getCurrentDirectory().getPath();
                final String newName = selectedFile.getName();
                final String ix = filterExt.substring(filterExt.indexOf("") + 1, filterExt.indexOf(""));
                final String extd = ix.substring(ix.indexOf("") + 1).trim();
                selectedFile = new File(currentDir + File.separator + newName + "" + extd);
            }
            if(selectedFile.exists())
            {
                final MessageFormat mf = new MessageFormat(strings[1]);
                int ret = JOptionPane.showConfirmDialog(StudioApplication.getCurrentFrame(), mf.format(new Object[] {selectedFile.getName()}), StudioApplication.getTitle(), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
                if(ret != JOptionPane.YES_OPTION)
                    return;
            }
            String systemPath = selectedFile.getPath();
            this.controller.saveDiagram(systemPath);
        }
    }

    private static String[] strings;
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

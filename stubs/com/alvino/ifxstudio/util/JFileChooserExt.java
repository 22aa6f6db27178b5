// Stand-in for the host IDE's JFileChooserExt: a plain JFileChooser starting in a given folder.
package com.alvino.ifxstudio.util;

import java.io.File;

import javax.swing.JFileChooser;

public class JFileChooserExt extends JFileChooser {
    public JFileChooserExt(File currentDirectory) {
        super(currentDirectory);
    }
}

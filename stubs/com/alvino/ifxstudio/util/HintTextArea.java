// Stand-in for the host IDE's HintTextArea: a plain JTextArea for hint and message texts.
package com.alvino.ifxstudio.util;

import javax.swing.JTextArea;

public class HintTextArea extends JTextArea {
    public HintTextArea() {
        super();
    }
}

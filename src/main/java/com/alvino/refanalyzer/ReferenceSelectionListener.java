/*
 * Updates the controller's selection label whenever the reference list's selection changes. The
 * label shows the first label text, the number of selected indices, then the second label text.
 * Both texts are built once when the class loads and are shared by every instance.
 */
package com.alvino.refanalyzer;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class ReferenceSelectionListener implements ListSelectionListener {
    private final ButtonController owner;
    private static final String[]labelTexts=loadLabelTexts();

    ReferenceSelectionListener (ButtonController owner) {
        this.owner=owner;
    }


    /**
     * Shows the number of selected references in the label.
     */
    public void valueChanged(ListSelectionEvent e) {
        int []selections = owner.referenceList.getSelectedIndices();
        // A null selection array counts as zero; three selected rows give labelTexts[0] + "3" +
        // labelTexts[1].
        owner.selectionLabel.setText(labelTexts[0]+((selections==null)?0:selections.length)+labelTexts[1]);
    }

    private static String[]loadLabelTexts() {
        String []tmp=new String[2];
        tmp[0]=decode("");
        tmp[1]=decode("");
        return tmp;
    }

    // label texts are stored XOR-encoded
    private static String decode(String encoded) {
        // Each character is XORed with one of five masks picked by its index mod 5, so index 6
        // uses mask 124. The result is interned.
        char []chars=encoded.toCharArray();
        for (int i=0;i<chars.length;i++) {
            int mask;
            switch (i%5) {
                case 0:
                    mask=36;
                    break;
                case 1:
                    mask=124;
                    break;
                case 2:
                    mask=72;
                    break;
                case 3:
                    mask=112;
                    break;
                default:
                    mask=23;
                    break;
            }
            chars[i]=(char)(chars[i]^mask);
        }
        return new String(chars).intern();
    }

}

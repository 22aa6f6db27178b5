package com.alvino.regraph.action;

import com.alvino.regraph.ActionController;

import java.awt.event.ActionEvent;

/**
 * Action that asks its ActionController to perform the fixed code 418906 when fired. It has no
 * owner context or icon. Its label is a static string built at class load, so it already exists
 * when the constructor passes it to super.
 */
public class PerformAction extends BaseAction {
    ActionController target;
    private static String label;

    public PerformAction(ActionController target) {
        super(null, label, null);
        this.target = target;
    }

    public void actionPerformed(ActionEvent e) {
        target.performAction(418906);
    }

    static {
        // decode the obfuscated action label
        char[] chars = "".toCharArray();
        // Each character is XORed with one of five keys chosen by its position modulo 5, and the
        // result is interned.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 59;
                    break;
                case 1:
                    key = 115;
                    break;
                case 2:
                    key = 118;
                    break;
                case 3:
                    key = 29;
                    break;
                default:
                    key = 52;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        label = new String(chars).intern();
    }
}

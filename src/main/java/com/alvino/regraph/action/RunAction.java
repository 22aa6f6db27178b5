/*
 * Names a Swing action from a stored string that is XOR-decoded once at class load, and handles
 * each activation by calling execute on the owner the base class supplies.
 */
package com.alvino.regraph.action;

import java.awt.event.ActionEvent;

public class RunAction extends BaseAction
{
    private static String actionName;

    /**
     * the action name is stored XOR-encoded
     */
    static
    {
        char[] chars = "".toCharArray();

        for (int i = 0; i < chars.length; i++)
        {
            int key;

            // The key cycles with period five, so index 7 uses the case 2 key.
            switch (i % 5)
            {
                case 0: key = 103; break;
                case 1: key = 55; break;
                case 2: key = 64; break;
                case 3: key = 8; break;
                default: key = 7; break;
            }

            chars[i] = (char) (chars[i] ^ key);
        }

        actionName = new String (chars).intern();
    }

    /**
     * make a new action
     */
    public RunAction (ActionContext context)
    {
        super(context,actionName,null);
    }

    public void actionPerformed (ActionEvent e)
    {
        getOwner().execute();
    }
}

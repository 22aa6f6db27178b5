package com.alvino.regraph.action;

import javax.swing.AbstractAction;
import javax.swing.Icon;

/**
 * Base action class
 */
public abstract class BaseAction extends AbstractAction {
    protected ActionContext owner = null;
    public static int count;

    /**
     * Constructor
     *
     * @param context  Action owner
     * @param name Action name
     * @param icon Action icon
     */
    public BaseAction(final ActionContext context, final String name,
                      final Icon icon) {
        super(name, icon);
        owner = context;
    }

    /**
     * Gets the action owner
     *
     * @return Action owner
     */
    public ActionContext getOwner() {
        return owner;
    }
}

/*
 * Lets an action's work be passed around as a single execute call.
 */
package com.alvino.regraph.action;

/**
 * What an action runs.
 */
public interface ActionContext {

    void execute();
}

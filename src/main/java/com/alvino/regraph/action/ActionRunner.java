package com.alvino.regraph.action;

 class ActionRunner implements Runnable {
    private final ActionTask task;

    /**
     * Constructor
     *
     * @param task Action task
     */
    ActionRunner(ActionTask task) {
        this.task = task;
    }

    /**
     * Runs the attached command
     */
    public void run() {
        task.getOwner().execute();
    }
}

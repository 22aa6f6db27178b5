package com.alvino.regraph.action;

 class ActionRunner implements Runnable {
    private final BaseAction task;

    /**
     * Constructor
     *
     * @param task Action task
     */
    ActionRunner(BaseAction task) {
        this.task = task;
    }

    /**
     * Runs the attached command
     */
    public void run() {
        task.getOwner().execute();
    }
}

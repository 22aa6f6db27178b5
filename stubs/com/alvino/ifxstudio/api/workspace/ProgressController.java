// Stand-in for the host IDE's ProgressController: progress of a long job, which can be cancelled.
package com.alvino.ifxstudio.api.workspace;

public class ProgressController {
    public int maximum;
    public int value;
    private volatile boolean canceled;

    public void cancel() { canceled = true; }

    public boolean isCanceled() { return canceled; }

    public void checkCanceled() throws InterruptedException {
        if (canceled) {
            throw new InterruptedException("canceled");
        }
    }
}

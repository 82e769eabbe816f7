/*
 * Stop flag shared with a worker thread. stop sets the volatile flag and interrupts the registered
 * thread so that a blocking wait returns.
 */
package annotation.actions;

class StopState {
    private volatile boolean stopped = false;
    private Thread thread;

    StopState() {
    }

    public void stop() {
        stopped = true;
        if (thread != null) {
            thread.interrupt();
        }
    }

    public boolean isStopped() {
        return stopped;
    }

    /**
     * The thread has to be set before stop is called for the interrupt to reach it.
     */
    public void setThread(final Thread thread) {
        this.thread = thread;
    }
}

package annotation.actions;

import com.quatetix.mscope.common.Disposable;

import java.util.Timer;
import java.util.TimerTask;

/**
 * A task that ticks on a timer while it runs: the first tick after a delay, then one each period.
 */
public abstract class PeriodicAction implements Disposable {
    private final long delay;
    private final long period;
    private final Timer timer;
    private TimerTask task;

    protected PeriodicAction(long delay, long period, Timer timer) {
        this.delay = delay;
        this.period = period;
        this.timer = timer;
    }

    /** Starts or stops the ticks. */
    public synchronized void setRunning(boolean running) {
        if (running && task == null) {
            task = new TimerTask() {
                @Override
                public void run() {
                    onTick();
                }
            };
            timer.schedule(task, delay, period);
        } else if (!running && task != null) {
            task.cancel();
            task = null;
        }
    }

    protected abstract void onTick();

    public void destroy() {
        setRunning(false);
    }
}

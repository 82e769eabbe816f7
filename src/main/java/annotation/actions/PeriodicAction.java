package annotation.actions;

import com.quatetix.mscope.common.Disposable;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Action that repeats at fixed intervals.
 */
public abstract class PeriodicAction implements Disposable {

    private final Timer timer;
    private final long initialDelay;
    private final long period;
    private volatile long lastStart;
    private volatile boolean active;

    protected PeriodicAction(final long initialDelay, final long period, final Timer timer) {
        this.initialDelay = initialDelay;
        this.period = period;
        this.timer = timer;
    }

    @Override
    public void destroy() {
        lastStart = System.currentTimeMillis();
    }

    protected final void setRunning(final boolean running) {
        if (running != active) {
            lastStart = System.currentTimeMillis();
            if (running) {
                timer.scheduleAtFixedRate(new TickTask(lastStart), initialDelay, period);
                onStart();
            } else {
                onStop();
            }
            active = running;

            timer.purge();
        }
    }

    protected abstract void onTick();

    protected void onStart() {
        //No-op
    }

    protected void onStop() {
        //No-op
    }

    private class TickTask extends TimerTask {

        private final long startTime;

        private TickTask(final long startTime) {
            this.startTime = startTime;
        }

        @Override
        public void run() {
            if (lastStart != startTime) {
                cancel();
            } else {
                onTick();
            }
        }
    }
}

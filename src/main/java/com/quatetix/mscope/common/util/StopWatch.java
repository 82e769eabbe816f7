package com.quatetix.mscope.common.util;

/**
 * Measures the wall-clock time between <code>start()</code> and <code>stop()</code>.
 */
public class StopWatch
{
    private long startNanos;
    private long stopNanos;

    public void start()
    {
        startNanos = System.nanoTime();
        stopNanos = 0;
    }

    public void stop()
    {
        stopNanos = System.nanoTime();
    }

    /**
     * @return the description followed by the time elapsed (up to now when still running)
     */
    public String describeElapsed(String description)
    {
        long end = stopNanos != 0 ? stopNanos : System.nanoTime();
        return description + " took " + (end - startNanos) / 1000000L + " ms";
    }
}

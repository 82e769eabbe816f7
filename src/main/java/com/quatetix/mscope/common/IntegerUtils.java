package com.quatetix.mscope.common;

/**
 * Small arithmetic helpers: clamping a value into a range, and division rounded up.
 */
public final class IntegerUtils {

    private IntegerUtils() {
    }

    /**
     * Returns value limited to the range [min, max].
     */
    public static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * Returns value limited to the range [min, max].
     */
    public static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * Returns value limited to the range [min, max].
     */
    public static double clamp(double value, double min, double max) {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * Returns dividend / divisor rounded up, for a non-negative dividend and positive divisor.
     */
    public static int ceilDiv(int dividend, int divisor) {
        return (dividend + divisor - 1) / divisor;
    }
}

package com.quatetix.mscope.imaging.slides;

import java.util.Collection;

/**
 * Comparing and finding slide scales, which are equal within a small tolerance.
 */
public final class SlideUtils {

    private static final double EPSILON = 1e-6;

    /** How to pick a scale when none is equal to the one asked for. */
    public enum RoundingMode {
        /** the largest scale below */
        FLOOR,
        /** the smallest scale above */
        CEILING,
        /** only an equal scale */
        EXACT,
        /** the closest scale */
        NEAREST,
        /** the closest scale, the larger on a tie */
        ROUND
    }

    private SlideUtils() {
    }

    public static boolean approxEquals(double a, double b) {
        return Math.abs(a - b) <= EPSILON * Math.max(1.0, Math.max(Math.abs(a), Math.abs(b)));
    }

    public static boolean scalesEqual(double a, double b) {
        return approxEquals(a, b);
    }

    /** Orders scales from the smallest to the largest. */
    public static int compareScales(double a, double b) {
        return approxEquals(a, b) ? 0 : Double.compare(a, b);
    }

    /**
     * The item whose scale matches {@code scale} as {@code mode} says, or null.
     */
    public static <T extends SlideScale> T findNearest(double scale, RoundingMode mode, Collection<? extends T> items) {
        T best = null;
        for (T item : items) {
            double s = item.getScale();
            if (approxEquals(s, scale)) {
                return item;
            }
            boolean better;
            switch (mode) {
            case FLOOR:
                better = s < scale && (best == null || s > best.getScale());
                break;
            case CEILING:
                better = s > scale && (best == null || s < best.getScale());
                break;
            case NEAREST: case ROUND:
                double d = Math.abs(s - scale);
                better = best == null || d < Math.abs(best.getScale() - scale)
                        || (mode == RoundingMode.ROUND && d == Math.abs(best.getScale() - scale) && s > best.getScale());
                break;
            default:
                better = false;
            }
            if (better) {
                best = item;
            }
        }
        return best;
    }
}

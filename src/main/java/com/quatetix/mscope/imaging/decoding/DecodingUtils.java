package com.quatetix.mscope.imaging.decoding;

import org.apache.log4j.Logger;

/**
 * Helpers for the decoding of tiles.
 */
public final class DecodingUtils {

    private static final Logger logger = Logger.getLogger(DecodingUtils.class);

    private DecodingUtils() {
    }

    /**
     * Makes room for decoding a tile: when the memory left would not hold its pixels, the
     * garbage is collected first.
     *
     * @param type the format of the tile
     */
    public static void prepare(String type, int width, int height) {
        Runtime runtime = Runtime.getRuntime();
        long needed = 4L * width * height;
        if (runtime.maxMemory() - runtime.totalMemory() + runtime.freeMemory() < needed) {
            logger.debug("Collecting garbage before decoding a " + width + "x" + height + " " + type + " tile");
            System.gc();
        }
    }
}

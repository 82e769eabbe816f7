package com.quatetix.mscope.common;

/**
 * The operating system families the viewer treats differently.
 */
public enum OS {
    MAC,
    OTHER;

    private static final OS CURRENT =
            System.getProperty("os.name", "").toLowerCase().startsWith("mac") ? MAC : OTHER;

    /**
     * Returns the operating system this program runs on.
     */
    public static OS current() {
        return CURRENT;
    }
}

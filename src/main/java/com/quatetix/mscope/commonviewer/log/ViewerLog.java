/*
 * Keeps one viewer log, made on the first getInstance call; synchronized so concurrent first calls
 * make only one.
 */
package com.quatetix.mscope.commonviewer.log;

/**
 * The viewer's log.
 */
public class ViewerLog extends Log {
    private static ViewerLog instance;

    private ViewerLog() {
        super("viewer");
    }

    public static synchronized ViewerLog getInstance() {
        if (instance == null) {
            instance = new ViewerLog();
        }
        return instance;
    }
}

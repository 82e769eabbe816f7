/*
 * Keeps one upload tool log, made on the first getInstance call; synchronization stops two threads
 * from each making one.
 */
package com.quatetix.mscope.commonviewer.log;

/**
 * The upload tool's log.
 */
public class UploadToolLog extends Log {
    private static UploadToolLog instance;

    private UploadToolLog() {
        super("uploadtool");
    }

    public static synchronized UploadToolLog getInstance() {
        if (instance == null) {
            instance = new UploadToolLog();
        }
        return instance;
    }
}

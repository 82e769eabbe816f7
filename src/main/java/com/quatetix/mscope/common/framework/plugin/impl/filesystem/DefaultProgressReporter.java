/*
 * Gives out one UploadCallback that logs at debug level each time progress has risen ten points or
 * more since the last logged percent.
 */
package com.quatetix.mscope.common.framework.plugin.impl.filesystem;

import org.apache.log4j.Logger;

/**
 * Logs the progress of an upload, at each further tenth of the file.
 */
public class DefaultProgressReporter implements ProgressReporter
{
    private static final Logger logger = Logger.getLogger(DefaultProgressReporter.class);

    /**
     * Starting at -10 lets the first update at 0 be logged. After that, 7 is skipped, 12 is
     * logged, 21 is skipped and 22 is logged.
     */
    private int lastReported = -10;

    private final UploadCallback progress = new UploadCallback()
    {
        public void update(int percent, long bytes)
        {
            if (percent >= lastReported + 10)
            {
                lastReported = percent;
                logger.debug("Uploaded " + percent + "%");
            }
        }
    };

    public UploadCallback getProgress()
    {
        return progress;
    }
}

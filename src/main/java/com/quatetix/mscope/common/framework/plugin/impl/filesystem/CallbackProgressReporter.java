package com.quatetix.mscope.common.framework.plugin.impl.filesystem;

/**
 * Reports the progress of an upload to the callback of the one who asked for it.
 */
public class CallbackProgressReporter implements ProgressReporter
{
    private final UploadCallback callback;

    public CallbackProgressReporter(UploadCallback callback)
    {
        this.callback = callback;
    }

    public UploadCallback getProgress()
    {
        return callback;
    }
}

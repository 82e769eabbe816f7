package com.quatetix.mscope.common.framework.plugin.impl.filesystem;

/**
 * Hands the progress of an upload to whoever follows it.
 */
public interface ProgressReporter
{
    UploadCallback getProgress();
}

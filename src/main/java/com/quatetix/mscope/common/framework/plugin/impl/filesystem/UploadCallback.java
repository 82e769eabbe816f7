package com.quatetix.mscope.common.framework.plugin.impl.filesystem;

/**
 * Receives the progress of an upload.
 */
public interface UploadCallback
{
    /**
     * @param percent how much of the file has been sent, 0 to 100
     * @param bytes how many bytes have been sent, when known (else 0)
     */
    void update(int percent, long bytes);
}

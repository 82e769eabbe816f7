package com.quatetix.mscope.emapiclient.jpip;

/**
 * Follows the data coming for the current JPIP request and tells its listener when to render.
 */
public interface JpipRequestTracker {

    void setCurrentRequest(JpipRequest request);

    /** Stops following the channel. */
    void release();
}

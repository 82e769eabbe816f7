package com.quatetix.mscope.emapiclient.jpip;

/**
 * Told when enough of the data of a JPIP request has come to render it again.
 */
public interface JpipRequestListener {

    /** @param finalRequest whether all the request's data has come */
    void onRequestUpdate(JpipRequest request, boolean finalRequest);
}

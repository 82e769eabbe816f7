package com.quatetix.mscope.media.comm.client.service.viewerstate;

import com.quatetix.mscope.common.http.DownloadException;

import java.io.IOException;

/**
 * The viewer state server: it keeps viewer states by their numbers.
 */
public interface ViewerStateApi {

    /**
     * No viewer state server: it knows no state and keeps none.
     */
    ViewerStateApi NO_VIEWER_STATE_API = new ViewerStateApi() {
        public ViewerState getViewerState(int id) {
            return ViewerState.NO_VIEWER_STATE;
        }

        public ViewerState saveViewerState(ViewerStateImpl state) {
            return ViewerState.NO_VIEWER_STATE;
        }
    };

    ViewerState getViewerState(int id) throws IOException, DownloadException;

    /**
     * Saves the state (as a new one when its id is 0).
     *
     * @return the state as the server keeps it, with its number and dates
     */
    ViewerState saveViewerState(ViewerStateImpl state) throws IOException, DownloadException;
}

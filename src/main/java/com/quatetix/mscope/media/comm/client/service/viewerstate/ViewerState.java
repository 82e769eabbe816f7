package com.quatetix.mscope.media.comm.client.service.viewerstate;

/**
 * A viewer state kept on the viewer state server: its number there, title and description, when it was made and
 * last changed, and the view it shows (zoom, rotation and centre of the active display).
 */
public interface ViewerState {

    /**
     * No state.
     */
    ViewerState NO_VIEWER_STATE = new ViewerStateImpl(0, "", "", new byte[0], 0, 0, 0, 0);

    int getId();

    String getTitle();

    String getDescription();

    long getCreationDate();

    long getModificationDate();

    double getZoom();

    double getRotation();

    double getCenterX();

    double getCenterY();
}

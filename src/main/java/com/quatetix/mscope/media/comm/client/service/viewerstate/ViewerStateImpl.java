/*
 * Holds a viewer state as final fields. It is built from eight values for a state about to be
 * saved, with both dates 0, or from ten values when parsed from the server's answer.
 * ViewerState.NO_VIEWER_STATE is built with id 0, empty texts, an empty thumbnail and all numbers
 * 0.
 */
package com.quatetix.mscope.media.comm.client.service.viewerstate;

/**
 * A viewer state, with the thumbnail of its view.
 */
public class ViewerStateImpl implements ViewerState {
    private final int id;
    private final String title;
    private final String description;
    private final byte[] thumbnail;
    private final double zoom;
    private final double rotation;
    private final double centerX;
    private final double centerY;
    private final long creationDate;
    private final long modificationDate;

    /**
     * A state to save: as a new state when the id is 0, else over the state of that number.
     */
    public ViewerStateImpl(int id, String title, String description, byte[] thumbnail, double zoom, double rotation,
                           double centerX, double centerY) {
        // Dates are 0 here because saveViewerState does not send them; the server's dates arrive
        // through the ten-value constructor.
        this(id, title, description, thumbnail, zoom, rotation, centerX, centerY, 0, 0);
    }

    public ViewerStateImpl(int id, String title, String description, byte[] thumbnail, double zoom, double rotation,
                           double centerX, double centerY, long creationDate, long modificationDate) {
        this.id = id;
        this.title = title;
        this.description = description;
        // The array is stored as passed and getThumbnail returns that same array, so the caller
        // and the state share it.
        this.thumbnail = thumbnail;
        this.zoom = zoom;
        this.rotation = rotation;
        this.centerX = centerX;
        this.centerY = centerY;
        this.creationDate = creationDate;
        this.modificationDate = modificationDate;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    /**
     * This getter exists only on this class, not on ViewerState; saveViewerState reads it, so it
     * takes a ViewerStateImpl.
     */
    public byte[] getThumbnail() {
        return thumbnail;
    }

    public double getZoom() {
        return zoom;
    }

    public double getRotation() {
        return rotation;
    }

    public double getCenterX() {
        return centerX;
    }

    public double getCenterY() {
        return centerY;
    }

    public long getCreationDate() {
        return creationDate;
    }

    public long getModificationDate() {
        return modificationDate;
    }
}

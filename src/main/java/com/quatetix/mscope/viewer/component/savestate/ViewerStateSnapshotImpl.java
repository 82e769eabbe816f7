package com.quatetix.mscope.viewer.component.savestate;

import java.util.Date;

/**
 * A viewer state saved to or loaded from a file or the viewer state server.
 */
public class ViewerStateSnapshotImpl implements ViewerStateSnapshot {
    private final int id;
    private final String title;
    private final String description;
    private final Date timestamp;

    /**
     * A state of a file, modified at the time given.
     */
    public ViewerStateSnapshotImpl(String title, String description, Date timestamp) {
        this(0, title, description, timestamp, timestamp);
    }

    /**
     * A state of the viewer state server, with its number there.
     */
    public ViewerStateSnapshotImpl(int id, String title, String description, Date created, Date modified) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.timestamp = modified;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    public int getVersion() {
        return id;
    }
}

package com.quatetix.mscope.viewer.component.savestate;

import java.util.Date;

/**
 * The viewer state saved or loaded last: its title, description and time; its version is its number on the
 * viewer state server (0 for a state that is not there).
 */
public interface ViewerStateSnapshot {

    /**
     * No state saved or loaded yet.
     */
    ViewerStateSnapshot EMPTY = new ViewerStateSnapshotImpl("", "", new Date(0));

    String getTitle();

    String getDescription();

    Date getTimestamp();

    int getVersion();
}

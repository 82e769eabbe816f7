/*
 * Keeps the tile ids whose downloads are under way in a concurrent set, so threads can check, mark
 * and clear ids without locking.
 */
package com.quatetix.mscope.emapiclient.ehp.client;

import com.quatetix.mscope.imaging.tile.TileId;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The tiles being downloaded, so that none is asked for twice.
 */
class TileDownloadProgressTracker {
    private final Set<TileId> inProgress = Collections.newSetFromMap(new ConcurrentHashMap<TileId, Boolean>());

    boolean isInProgress(TileId id) {
        return inProgress.contains(id);
    }

    /**
     * Marking an id twice still leaves one entry.
     */
    void markInProgress(TileId id) {
        inProgress.add(id);
    }

    void markDone(TileId id) {
        inProgress.remove(id);
    }
}

/*
 * Downloads tiles one request per tile tag. download gathers tile ids from two tile sets, skips
 * those already cached or already being fetched, and passes the resulting tags to the inherited
 * parseEach together with an ExecutableClient. For each executable, ExecutableClient attaches
 * three things: a result handler that decodes the image into the shared tile cache, the failure
 * handler, and an observer that clears the tile's in-progress mark once the executable is done.
 * collectTiles and these callbacks share the cache and the progress tracker, so a tile id is
 * marked in progress before its request exists and is unmarked only when that request finishes.
 */
package com.quatetix.mscope.emapiclient.ehp.client;

import annotation.actions.CompletionListener;
import annotation.actions.DownloadSource;
import annotation.actions.ExecutableRunner;
import annotation.actions.ExhaustiveBatchParser;
import annotation.actions.ImageResult;
import annotation.actions.TaskSink;

import com.quatetix.mscope.common.cache.Cache;
import com.quatetix.mscope.common.execution.Executable;
import com.quatetix.mscope.common.execution.ExecutableObserver;
import com.quatetix.mscope.common.execution.FailureHandler;
import com.quatetix.mscope.common.execution.ProcessExecutable;
import com.quatetix.mscope.imaging.tile.Tile;
import com.quatetix.mscope.imaging.tile.TileId;
import com.quatetix.mscope.imaging.tile.sets.TileSet;
import com.quatetix.mscope.imaging.tile.sets.TileSetGroup;

import java.net.URL;
import java.util.LinkedHashSet;
import java.util.Set;

class SingleTileDownloader extends ExhaustiveBatchParser<TileTag, DownloadedTileTag> implements TileDownloader {
    private final Cache<TileId,Tile> tileCache;
    private final ExecutableClient executableClient;
    /**
     * Shared with ExecutableClient and with every ProgressTrackingObserver it creates; it is what
     * keeps a tile from being queued twice while its download is still running.
     */
    private final TileDownloadProgressTracker progressTracker = new TileDownloadProgressTracker();

    public SingleTileDownloader(URL tileImageUrl, Cache<TileId, Tile> tileCache,
                             TileRequirementFilter requirementFilter, FailureHandler handler,
                             TaskSink taskSink, TaskSink fallbackSink) {
        // The anonymous policy overrides priorityOf from TilePriorityProvider. A source whose tag
        // the filter still requires gets HIGH_PRIORITY, while a null source or a tile no longer
        // required becomes OBSOLETE instead of DEFAULT_PRIORITY.
        super(new TileTaggedURLProvider(tileImageUrl), new SingleTileDownloadParser(),
                new TilePriorityProvider<TileTag>(requirementFilter) {
                    @Override
                    public Executable.Priority priorityOf(DownloadSource<TileTag> source) {
                        if (source == null) return Executable.Priority.OBSOLETE;
                        return requirementFilter.isRequired(source.getInput()) ? Executable.Priority.HIGH_PRIORITY : Executable.Priority.OBSOLETE;
                    }
                }, taskSink, fallbackSink);
        this.tileCache = tileCache;
        // The result handler is built with the single-argument constructor, so it never touches
        // the tracker; clearing the in-progress mark is left to ProgressTrackingObserver.
        this.executableClient = new ExecutableClient(progressTracker, new TileExecutableResultHandler(tileCache), handler);
    }
    
    @Override
    public void download(TileSet layer, TileSet truncate, CompletionListener onComplete) {
        // The set keeps collection order, so tiles from layer come before tiles from truncate. A
        // tile id present in both sets is added only once, because the first pass has already
        // marked it in progress.
        Set<TileTag> toFetch = new LinkedHashSet<TileTag>();
        collectTiles(layer, toFetch);
        // This is an identity comparison: when both arguments are the same object the second pass
        // is skipped. The pass would add nothing anyway, since every tile in the set is now cached
        // or marked in progress.
        if (truncate != layer) collectTiles(truncate, toFetch);
        super.parseEach(toFetch, executableClient);
    }
    
    private void collectTiles(TileSet from, Set<TileTag> tiles) {
    	for (TileSetGroup tsg : from.getGroups()) {
            for (TileId tileid : tsg.getTileIds()) {
                // Example: a tile that is cached, or that an earlier download call queued and that
                // has not finished, is skipped, so two download calls for the same sets send no
                // repeat requests.
                if (tileCache.containsKey(tileid) || progressTracker.isInProgress(tileid)) { continue; }

                // The mark is set here, before parseEach runs, so it covers the whole time from
                // collection until the observer sees the executable done.
                progressTracker.markInProgress(tileid);
                tiles.add(new TileTag(tileid, tsg.getSegment()));
            }
        }
    	
    }
    
    private static class ExecutableClient implements ExecutableRunner<TileTag, DownloadedTileTag> {
        private final TileExecutableResultHandler resultHandler;
        private final TileDownloadProgressTracker progressTracker;
        private final FailureHandler failureHandler;

        private ExecutableClient(TileDownloadProgressTracker progressTracker, TileExecutableResultHandler resultHandler,
                                 FailureHandler failureHandler) {
            this.progressTracker = progressTracker;
            this.resultHandler = resultHandler;
            this.failureHandler = failureHandler;
        }

        @Override
        public void execute(TileTag originator, ProcessExecutable<? extends ImageResult<DownloadedTileTag>> executable) {
            // Each executable gets its own observer bound to the originating tile id, while all
            // executables share the same result handler and failure handler.
            executable.addResultHandler(resultHandler);
            executable.addFailureHandler(failureHandler);
            executable.addListener(new ProgressTrackingObserver(originator.getTileId(), progressTracker));
        }
    }
    
    private static class ProgressTrackingObserver implements ExecutableObserver {
        private final TileId tileId;
        private final TileDownloadProgressTracker progressTracker;

        private ProgressTrackingObserver(TileId tileId,TileDownloadProgressTracker progressTracker) {
            this.tileId = tileId;
            this.progressTracker = progressTracker;
        }

        @Override
        public void stateChanged(ProcessExecutable process, ProcessExecutable.State state) {
            // State changes before completion are ignored. Once the process is done, the tile
            // leaves the in-progress set, so a later download can request it again if the cache
            // lacks it, and the observer unregisters itself.
            if (process.isDone()) {
                progressTracker.markDone(tileId);
                process.removeStateListener(this);
            }
        }
    }
}

package com.quatetix.mscope.emapiclient.ehp.client;

import annotation.actions.TaskSink;

import com.quatetix.mscope.common.cache.Cache;
import com.quatetix.mscope.common.execution.FailureHandler;
import com.quatetix.mscope.emapiclient.provider.ProductionTarget;
import com.quatetix.mscope.imaging.tile.Tile;
import com.quatetix.mscope.imaging.tile.TileId;

import java.net.URL;

/**
 * Downloads tiles one by one from an EHP tile server: downloads run on the first task sink, decoding on the second.
 */
public class EhpProductionTarget implements ProductionTarget {
    private final TaskSink taskSink;
    private final TaskSink fallbackSink;

    public EhpProductionTarget(TaskSink taskSink, TaskSink fallbackSink) {
        this.taskSink = taskSink;
        this.fallbackSink = fallbackSink;
    }

    @Override
    public TileDownloader createDownloader(URL tileUrl, Cache<TileId, Tile> cache, TileRequirementFilter filter,
                                           FailureHandler handler) {
        return new SingleTileDownloader(tileUrl, cache, filter, handler, taskSink, fallbackSink);
    }
}

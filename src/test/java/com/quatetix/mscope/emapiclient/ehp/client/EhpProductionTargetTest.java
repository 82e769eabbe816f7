package com.quatetix.mscope.emapiclient.ehp.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import annotation.actions.BaseExecutor;

import com.quatetix.mscope.common.cache.Cache;
import com.quatetix.mscope.common.execution.ProcessExecutable;
import com.quatetix.mscope.common.http.DownloadException;
import com.quatetix.mscope.common.media.MediaRegion;
import com.quatetix.mscope.imaging.tile.Tile;
import com.quatetix.mscope.imaging.tile.TileCoordinate;
import com.quatetix.mscope.imaging.tile.TileId;
import com.quatetix.mscope.imaging.tile.TileIndex;
import com.quatetix.mscope.imaging.tile.sets.TileSegment;
import com.quatetix.mscope.imaging.tile.sets.TileSet;

import core.TestSlides;

import java.awt.Color;
import java.io.File;
import java.net.URL;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.MediaServer;

/**
 * Downloads tiles from the stand-in media server's tile service.
 */
class EhpProductionTargetTest {

    @TempDir
    File dir;

    @Test
    void downloadsTilesIntoTheCacheAndReportsMissingOnes() throws Exception {
        TestSlides.tiff(dir, "slide.tif");
        MediaServer server = new MediaServer(0, dir);
        URL tiles = new URL("http://localhost:" + server.start() + "/tiles");
        // Each task runs on the calling thread, so download has finished when it returns and the
        // assertions need no waiting.
        BaseExecutor sink = new BaseExecutor() {
            @Override
            public void execute(ProcessExecutable task) {
                task.run();
            }
        };
        final Map<TileId, Tile> cache = new ConcurrentHashMap<TileId, Tile>();
        final List<Exception> failures = new CopyOnWriteArrayList<Exception>();
        // The filter accepts every tile, and each failure is collected for the checks at the end.
        TileDownloader downloader = new EhpProductionTarget(sink, sink).createDownloader(tiles, new Cache<TileId, Tile>() {
            public boolean containsKey(TileId key) {
                return cache.containsKey(key);
            }

            public Tile get(TileId key) {
                return cache.get(key);
            }

            public void put(TileId key, Tile value) {
                cache.put(key, value);
            }
        }, tile -> true, (process, e) -> failures.add(e));
        TileId present = new TileId(TileIndex.of("slide.tif", 0, 0), new TileCoordinate(3, 1));
        // No other.tif exists in the served folder.
        TileId missing = new TileId(TileIndex.of("other.tif", 0, 0), new TileCoordinate(0, 0));
        TileSet set = new TileSet(Arrays.asList(present, missing), new TileSegment(MediaRegion.of(0, 0, 128, 128)));
        downloader.download(set, set, null);
        // The server is stopped before the checks, since every request has already completed.
        server.stop();
        // the tile lies at its column and row times the tile size: the slide's white right side
        assertEquals(384, cache.get(present).getAbsX());
        assertEquals(128, cache.get(present).getAbsY());
        assertEquals(Color.WHITE.getRGB(), cache.get(present).getImage().getRGB(64, 64));
        // Only the present tile is stored; the missing one adds nothing.
        assertEquals(1, cache.size());
        assertTrue(failures.get(0) instanceof DownloadException);
        assertEquals(DownloadException.Type.NOT_FOUND, ((DownloadException) failures.get(0)).getReason());
    }
}

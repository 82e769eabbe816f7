package com.quatetix.mscope.emapiclient.provider;

import com.quatetix.mscope.common.cache.Cache;
import com.quatetix.mscope.common.execution.FailureHandler;
import com.quatetix.mscope.emapiclient.ehp.client.TileDownloader;
import com.quatetix.mscope.emapiclient.ehp.client.TileRequirementFilter;
import com.quatetix.mscope.imaging.tile.Tile;
import com.quatetix.mscope.imaging.tile.TileId;

import java.net.URL;

/**
 * Makes the downloaders of the tiles that the image views show.
 */
public interface ProductionTarget {

	/**
	 * Makes a downloader of tiles from the tile server at the URL into the cache.
	 *
	 * @param filter  tells which tiles are still needed
	 * @param handler takes the failures of downloads
	 */
	TileDownloader createDownloader(URL tileUrl, Cache<TileId, Tile> cache, TileRequirementFilter filter,
			FailureHandler handler);
}

/*
 * Builds one download source per tile tag by adding the tile's coordinates to a fixed base URL as
 * name-value pairs.
 */
package com.quatetix.mscope.emapiclient.ehp.client;

import annotation.actions.DownloadSource;
import annotation.actions.SourceFactory;
import annotation.actions.UrlDownloadSource;

import com.quatetix.mscope.common.http.HttpUrlBuilder;
import com.quatetix.mscope.common.util.ImmutableNameValuePair;
import com.quatetix.mscope.imaging.tile.TileId;

import java.net.URL;

class TileTaggedURLProvider implements SourceFactory<TileTag> {
    private final URL baseUrl;

    public TileTaggedURLProvider(URL baseUrl) {
        this.baseUrl = baseUrl;
    }

    @Override
    public DownloadSource<TileTag> create(TileTag obj) {
        TileId tileId = obj.getTileId();
        // Mind the naming: the "layer" pair carries the tile index's level and "zlevel" carries
        // its layer, while x and y are column and row. Example: image 7, level 2, layer 0, column
        // 3, row 5 gives the pairs image=7, layer=2, zlevel=0, x=3, y=5.
        URL url = HttpUrlBuilder.build(baseUrl,
                new ImmutableNameValuePair("image", String.valueOf(tileId.getTileIndex().getImageId())),
                new ImmutableNameValuePair("layer", String.valueOf(tileId.getTileIndex().getLevel())),
                new ImmutableNameValuePair("zlevel", String.valueOf(tileId.getTileIndex().getLayer())),
                new ImmutableNameValuePair("x", String.valueOf(tileId.getColumn())),
                new ImmutableNameValuePair("y", String.valueOf(tileId.getRow())));
        // The tag travels with the source, which lets priority policies read it back through
        // getInput.
        return new UrlDownloadSource<TileTag>(obj, url);
    }
}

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
        URL url = HttpUrlBuilder.build(baseUrl,
                new ImmutableNameValuePair("image", String.valueOf(tileId.getLayerKey().getImageId())),
                new ImmutableNameValuePair("layer", String.valueOf(tileId.getLayerKey().getLayerId())),
                new ImmutableNameValuePair("zlevel", String.valueOf(tileId.getLayerKey().getZLevel())),
                new ImmutableNameValuePair("x", String.valueOf(tileId.getX())),
                new ImmutableNameValuePair("y", String.valueOf(tileId.getY())));
        return new UrlDownloadSource<TileTag>(obj, url);
    }
}

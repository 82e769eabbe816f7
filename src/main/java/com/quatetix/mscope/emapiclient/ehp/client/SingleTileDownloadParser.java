package com.quatetix.mscope.emapiclient.ehp.client;

import annotation.actions.HeaderReader;
import annotation.actions.ParsedResult;

import com.quatetix.mscope.common.util.IOUtils2;

import com.quatetix.mscope.common.media.MediaRegion;
import com.quatetix.mscope.imaging.download.exhaustive.ExhaustiveDownloadParser;

import java.io.IOException;
import java.io.InputStream;

/**
 * Parses the answer of the tile server for one tile: the encoded image of the tile, which lies in its level at its
 * column and row times the size of the tile's segment.
 */
class SingleTileDownloadParser implements ExhaustiveDownloadParser<TileTag, ParsedResult<DownloadedTileTag>> {

    @Override
    public ParsedResult<DownloadedTileTag> parse(InputStream in, HeaderReader headers, TileTag tag) throws IOException {
        byte[] data = IOUtils2.readBytes(in);
        MediaRegion segment = tag.getSegment().getRegion();
        return new ParsedResult<DownloadedTileTag>(data, new DownloadedTileTag(tag,
                tag.getTileId().getColumn() * segment.getWidth(), tag.getTileId().getRow() * segment.getHeight()));
    }
}

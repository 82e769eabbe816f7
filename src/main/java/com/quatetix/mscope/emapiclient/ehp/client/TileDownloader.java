/*
 * Contract for asking that the tiles of two tile sets be fetched, with a listener given for
 * completion.
 */
package com.quatetix.mscope.emapiclient.ehp.client;

import annotation.actions.CompletionListener;

import com.quatetix.mscope.imaging.tile.sets.TileSet;

public interface TileDownloader {
	public void download(TileSet layer, TileSet moreImportant, CompletionListener onComplete);
}

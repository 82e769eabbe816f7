package com.quatetix.mscope.media.comm.client.service.mediahighlight;

import annotation.actions.MediaRequest;

import com.quatetix.mscope.common.http.DownloadException;
import com.quatetix.mscope.common.media.MediaArea;
import com.quatetix.mscope.common.media.Rotation;
import com.quatetix.mscope.commonviewer.common.mediacomm.SimpleMediaCommClient;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * The highlight extraction over the media server's protocol: {@code <API URL>/Highlight?op=extract&media=<media
 * name>&x=&y=&width=&height=} (the region relative to the media's size), answered with the name of the media made.
 */
public class MediaHighlightApiImpl implements MediaHighlightApi {

	private final SimpleMediaCommClient client;

	public MediaHighlightApiImpl(SimpleMediaCommClient client) {
		this.client = client;
	}

	@Override
	public String extractImage(MediaRequest media, MediaArea region, MediaArea shown, Rotation rotation) throws IOException {
		try {
			return new String(client.get("op", "extract", "media", media.getName(), "x", Double.toString(region.getX()),
					"y", Double.toString(region.getY()), "width", Double.toString(region.getWidth()), "height",
					Double.toString(region.getHeight())), StandardCharsets.UTF_8);
		} catch (DownloadException e) {
			throw new IOException("Could not extract a region of " + media.getName(), e);
		}
	}
}

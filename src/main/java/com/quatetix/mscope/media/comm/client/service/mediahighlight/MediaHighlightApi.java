package com.quatetix.mscope.media.comm.client.service.mediahighlight;

import annotation.actions.MediaRequest;

import com.quatetix.mscope.common.media.MediaArea;
import com.quatetix.mscope.common.media.Rotation;

import java.io.IOException;

/**
 * The media server's extraction of highlights: a region of a media made into a media of its own.
 */
public interface MediaHighlightApi {
	/**
	 * Extracts the region of the media on the server.
	 *
	 * @param region the region of the media as stored, relative to its size
	 * @param shown  the region as the user selected it on the image shown
	 * @param rotation the rotation of the image shown
	 * @return the name of the media made
	 */
	String extractImage(MediaRequest media, MediaArea region, MediaArea shown, Rotation rotation) throws IOException;
}

package com.quatetix.mscope.emapiclient.provider;

import annotation.actions.MediaRequest;

import com.quatetix.mscope.common.media.MediaArea;

import java.net.URL;

/**
 * Makes the image producers of the media of one kind.
 */
public interface ImageProducerFactory {

	/** Whether it makes the producers of the media of the type (protocol) and MIME type. */
	boolean supports(String protocol, String mimeType);

	/** @param bounds the part of the media shown */
	ImageProducer create(URL url, MediaRequest mediaRequest, ImageProducerContext context, MediaArea bounds);
}

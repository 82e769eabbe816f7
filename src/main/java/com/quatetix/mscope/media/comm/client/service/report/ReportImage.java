package com.quatetix.mscope.media.comm.client.service.report;

import annotation.actions.ImageStatus;

import com.quatetix.mscope.common.media.ImageInfo;

/**
 * An image saved to the report of a media set.
 */
public interface ReportImage {

	ReportImage NO_REPORT_IMAGE = new ReportImageImpl(-1, null, null);

	int getId();

	ImageInfo getImageInfo();

	ImageStatus getImageStatus();
}

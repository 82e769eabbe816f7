/*
 * Keeps the id, image info and status of one report image in final fields set by the constructor;
 * ReportImage.NO_REPORT_IMAGE is this class with id -1 and null info and status.
 */
package com.quatetix.mscope.media.comm.client.service.report;

import annotation.actions.ImageStatus;

import com.quatetix.mscope.common.media.ImageInfo;

public class ReportImageImpl implements ReportImage {

	private final int id;
	private final ImageInfo imageInfo;
	private final ImageStatus imageStatus;

	public ReportImageImpl(int id, ImageInfo imageInfo, ImageStatus imageStatus) {
		this.id = id;
		this.imageInfo = imageInfo;
		this.imageStatus = imageStatus;
	}

	public int getId() {
		return id;
	}

	public ImageInfo getImageInfo() {
		return imageInfo;
	}

	public ImageStatus getImageStatus() {
		return imageStatus;
	}
}

package com.quatetix.mscope.commonviewer.component.media.data;

/**
 * Where a media file stands on its way to the server.
 */
public enum MediaStatusType {
	PENDING, IN_PROGRESS, PAUSED, UPLOADED, UPLOAD_FAILED, CANCELLED, COMPLETED, REMOVED
}

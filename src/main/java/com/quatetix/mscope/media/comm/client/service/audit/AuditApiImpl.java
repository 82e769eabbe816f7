/*
 * Records media events by one GET on the media server's audit service through
 * SimpleMediaCommClient; I/O and download failures become AuditApiException.
 */
package com.quatetix.mscope.media.comm.client.service.audit;

import com.quatetix.mscope.common.http.DownloadException;
import com.quatetix.mscope.commonviewer.common.mediacomm.SimpleMediaCommClient;

import java.io.IOException;

/**
 * The audit over the media server's protocol: {@code <API URL>/Audit?op=record&media=<media id>&event=<type>&count=<n>}.
 */
public class AuditApiImpl implements AuditApi {

	private final SimpleMediaCommClient client;

	public AuditApiImpl(SimpleMediaCommClient client) {
		this.client = client;
	}

	@Override
	public void recordMediaEventAudit(String mediaId, String eventType, int count) throws AuditApiException {
		try {
			// The count travels as a decimal string parameter, so 3 becomes "3".
			client.get("op", "record", "media", mediaId, "event", eventType, "count", Integer.toString(count));
		} catch (IOException | DownloadException e) {
			// Keeps the underlying message so the caller sees why.
			throw new AuditApiException(e.getMessage(), e);
		}
	}
}

package com.quatetix.mscope.media.comm.client.service.audit;

/**
 * The audit server did not record an event.
 */
public class AuditApiException extends Exception {

	private static final long serialVersionUID = 1L;

	public AuditApiException(String message, Throwable cause) {
		super(message, cause);
	}
}

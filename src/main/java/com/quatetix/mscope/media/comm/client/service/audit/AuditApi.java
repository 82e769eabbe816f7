package com.quatetix.mscope.media.comm.client.service.audit;

/**
 * The media server's audit trail: the events of the users' work on the media (a media shown, ...).
 */
public interface AuditApi {

	/** The audit of a viewer that has no media server: records nothing. */
	AuditApi NO_AUDIT_API = new AuditApi() {
		@Override
		public void recordMediaEventAudit(String mediaId, String eventType, int count) {
		}
	};

	/**
	 * Records that an event happened to the media.
	 *
	 * @param mediaId the identifier of the media within its kind
	 * @param eventType the kind of event (for example "media", the media was shown)
	 * @param count how many times it happened
	 */
	void recordMediaEventAudit(String mediaId, String eventType, int count) throws AuditApiException;
}

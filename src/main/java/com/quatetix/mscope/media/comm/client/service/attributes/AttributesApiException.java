package com.quatetix.mscope.media.comm.client.service.attributes;

/**
 * The attribute service could not be asked, or its answer could not be read.
 */
public class AttributesApiException extends Exception {

	public AttributesApiException(String message) {
		super(message);
	}

	public AttributesApiException(String message, Throwable cause) {
		super(message, cause);
	}
}

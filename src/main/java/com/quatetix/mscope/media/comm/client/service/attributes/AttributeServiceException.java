package com.quatetix.mscope.media.comm.client.service.attributes;

/**
 * The attribute service refused a value; the errors tell why.
 */
public class AttributeServiceException extends AttributesApiException {

	private final Iterable<AttributeServiceError> errors;

	public AttributeServiceException(Iterable<AttributeServiceError> errors) {
		super("The attribute service refused the value");
		this.errors = errors;
	}

	public Iterable<AttributeServiceError> getErrors() {
		return errors;
	}
}

package com.quatetix.mscope.media.comm.client.service.attributes;

import com.quatetix.mscope.common.util.NameValuePair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Why the attribute service refused a value of an attribute, with the details the error names
 * (for example the longest length a string may have).
 */
public class AttributeServiceError {

	public enum ErrorType {
		NO_SUCH_ATTRIBUTE_ERROR, NUMBER_FORMAT_ERROR, MISSING_VALUE_ERROR, STRING_TOO_LONG_ERROR, OTHER_ERROR
	}

	/**
	 * Collects the errors of one answer.
	 */
	public static class ErrorIterableBuilder {
		private final List<AttributeServiceError> errors = new ArrayList<AttributeServiceError>();

		public ErrorIterableBuilder addError(String attribute, ErrorType type) {
			return addError(attribute, type, Collections.<NameValuePair> emptyList());
		}

		public ErrorIterableBuilder addError(String attribute, ErrorType type, Iterable<NameValuePair> additionalInfo) {
			errors.add(new AttributeServiceError(attribute, type, additionalInfo));
			return this;
		}

		public Iterable<AttributeServiceError> build() {
			return Collections.unmodifiableList(new ArrayList<AttributeServiceError>(errors));
		}
	}

	private final String attribute;
	private final ErrorType errorType;
	private final Map<String, String> additionalInfo = new LinkedHashMap<String, String>();

	private AttributeServiceError(String attribute, ErrorType errorType, Iterable<NameValuePair> additionalInfo) {
		this.attribute = attribute;
		this.errorType = errorType;
		for (NameValuePair info : additionalInfo) {
			this.additionalInfo.put(info.getName(), info.getValue());
		}
	}

	public String getAttribute() {
		return attribute;
	}

	public ErrorType getErrorType() {
		return errorType;
	}

	public boolean hasAdditionalFields() {
		return !additionalInfo.isEmpty();
	}

	/** The names of the details, in the order the service gave them. */
	public Iterable<String> getAdditionalInfoFields() {
		return additionalInfo.keySet();
	}

	public String getAdditionalInfo(String field) {
		return additionalInfo.get(field);
	}
}

package com.quatetix.mscope.media.comm.client.service.attributes;

import annotation.actions.MediaRequest;
import annotation.actions.Pair;

import com.quatetix.mscope.common.util.NameValuePair;

import java.util.Collections;

/**
 * The attribute service: the attributes mScope keeps for a media (besides those of the image), what the user may do
 * with them, and their updates.
 */
public interface AttributesApi {

	/**
	 * The service of a viewer that has none: no permissions, no attributes.
	 */
	AttributesApi NO_ATTRIBUTES_API = new AttributesApi() {
		@Override
		public Iterable<AttributesConstants.Permission> getPermissions(MediaRequest media) {
			return Collections.emptyList();
		}

		@Override
		public Iterable<Pair<NameValuePair, Boolean>> listAttributes(MediaRequest media) {
			return Collections.emptyList();
		}

		@Override
		public void updateAttribute(NameValuePair attribute, MediaRequest media) throws AttributesApiException {
			throw new AttributesApiException("No attribute service");
		}
	};

	Iterable<AttributesConstants.Permission> getPermissions(MediaRequest media) throws AttributesApiException;

	/**
	 * @return the attributes of the media, each with whether the user may update it
	 */
	Iterable<Pair<NameValuePair, Boolean>> listAttributes(MediaRequest media) throws AttributesApiException;

	/**
	 * @throws AttributeServiceException when the service refuses the value
	 */
	void updateAttribute(NameValuePair attribute, MediaRequest media) throws AttributesApiException;
}

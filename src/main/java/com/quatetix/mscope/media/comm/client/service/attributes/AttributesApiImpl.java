/*
 * Asks the media server's attribute service through SimpleMediaCommClient, naming the media by its
 * name rather than its id, and leaves encoding and decoding of the protobuf messages to
 * AttributeMessageCodec. Failures to reach the service or read its answer become
 * AttributesApiException.
 */
package com.quatetix.mscope.media.comm.client.service.attributes;

import annotation.actions.MediaRequest;
import annotation.actions.Pair;

import com.quatetix.mscope.common.http.DownloadException;
import com.quatetix.mscope.common.util.NameValuePair;
import com.quatetix.mscope.commonviewer.common.mediacomm.SimpleMediaCommClient;
import com.quatetix.mscope.media.comm.service.attributes.AttributeMessageCodec;

import java.io.IOException;

/**
 * The attribute service over the media server's protocol: {@code <API URL>/Attributes?op=permissions|list|update
 * &media=<media name>}, the update posting the attribute; the answers are the service's protobuf messages.
 */
public class AttributesApiImpl implements AttributesApi {

	private final SimpleMediaCommClient client;

	public AttributesApiImpl(SimpleMediaCommClient client) {
		this.client = client;
	}

	@Override
	public Iterable<AttributesConstants.Permission> getPermissions(MediaRequest media) throws AttributesApiException {
		try {
			return AttributeMessageCodec.parsePermissions(client.get("op", "permissions", "media", media.getName()));
		} catch (IOException | DownloadException e) {
			throw new AttributesApiException("Could not get the attribute permissions of " + media.getName(), e);
		}
	}

	@Override
	public Iterable<Pair<NameValuePair, Boolean>> listAttributes(MediaRequest media) throws AttributesApiException {
		try {
			return AttributeMessageCodec.parseAttributes(client.get("op", "list", "media", media.getName()));
		} catch (IOException | DownloadException e) {
			throw new AttributesApiException("Could not get the attributes of " + media.getName(), e);
		}
	}

	@Override
	public void updateAttribute(NameValuePair attribute, MediaRequest media) throws AttributesApiException {
		Pair<Boolean, Iterable<AttributeServiceError>> answer;
		try {
			// The attribute is serialized into the posted body; only the operation and the media
			// go in the parameters.
			answer = AttributeMessageCodec.parseOpResponse(client.post(AttributeMessageCodec.serializeAttribute(attribute),
					"op", "update", "media", media.getName()));
		} catch (IOException | DownloadException e) {
			throw new AttributesApiException("Could not update the attribute " + attribute.getName(), e);
		}
		// The service answered but refused; this check sits outside the try, so the refusal
		// surfaces as AttributeServiceException carrying the service's errors, distinct from a
		// transport failure.
		if (!answer.first) {
			throw new AttributeServiceException(answer.second);
		}
	}
}

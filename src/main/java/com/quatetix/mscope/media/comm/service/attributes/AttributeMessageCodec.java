/*
 * Converts between the attribute service's protobuf byte payloads and client-side types:
 * permission lists, attribute lists with an updatable flag, a single serialized attribute, and
 * operation responses that carry validation errors. Each parse method decodes the bytes with the
 * generated parseFrom and walks the repeated field in wire order. It builds a result list presized
 * to the message's count. toErrorType is the shared helper that maps wire error kinds to the
 * client ErrorType. The methods are static and keep no state, so callers may use them in any
 * order.
 */
package com.quatetix.mscope.media.comm.service.attributes;

import annotation.actions.Pair;

import com.quatetix.mscope.common.util.ImmutableNameValuePair;
import com.quatetix.mscope.common.util.NameValuePair;
import com.quatetix.mscope.media.comm.client.service.attributes.AttributeServiceError;
import com.quatetix.mscope.media.comm.client.service.attributes.AttributeServiceError.ErrorIterableBuilder;
import com.quatetix.mscope.media.comm.client.service.attributes.AttributeServiceError.ErrorType;
import com.quatetix.mscope.media.comm.client.service.attributes.AttributesConstants.Permission;
import com.quatetix.mscope.media.comm.service.GeneralProtos.NameValuePairMsg;
import com.quatetix.mscope.media.comm.service.attributes.AttributesProtos.AttributeListMsg;
import com.quatetix.mscope.media.comm.service.attributes.AttributesProtos.AttributeMsg;
import com.quatetix.mscope.media.comm.service.attributes.AttributesProtos.AttributeMsg.Builder;
import com.quatetix.mscope.media.comm.service.attributes.AttributesProtos.AttributePermissionsMsg;
import com.quatetix.mscope.media.comm.service.attributes.AttributesProtos.AttributePermissionsMsg.AttributePermissionType;
import com.quatetix.mscope.media.comm.service.attributes.AttributesProtos.OpResponseMsg;
import com.quatetix.mscope.media.comm.service.attributes.AttributesProtos.OpResponseMsg.ValidationError;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class AttributeMessageCodec {

	/**
	 * Returns permissions in wire order. Wire values other than READ and UPDATE fall into the
	 * default branch and are dropped, so a message holding READ, some other value and UPDATE
	 * yields a two-element list.
	 */
	public static Iterable<Permission> parsePermissions(byte[] data) throws IOException {
		try {
			AttributePermissionsMsg msg = AttributePermissionsMsg.parseFrom(data);
			List<Permission> permissions = new ArrayList<Permission>(msg.getPermissionsCount());

			for (AttributePermissionType type : msg.getPermissionsList()) {
				switch (type) {
				case READ:
					permissions.add(Permission.READ);
					break;
				case UPDATE:
					permissions.add(Permission.UPDATE);
					break;
				default:
					break;
				}
			}
			return permissions;
		} catch (InvalidProtocolBufferException ex) {
			throw new IOException("Could not parse permissions");
		}
	}

	/**
	 * Each pair holds an immutable name/value pair as its first element and the attribute's
	 * updatable flag as its second. An empty message yields an empty list.
	 */
	public static Iterable<Pair<NameValuePair, Boolean>> parseAttributes(byte[] data) throws IOException {
		try {
			AttributeListMsg msg = AttributeListMsg.parseFrom(data);
			List<Pair<NameValuePair, Boolean>> attributes = new ArrayList<Pair<NameValuePair, Boolean>>(msg.getAttributesCount());

			for (AttributeMsg attribute : msg.getAttributesList()) {
				attributes.add(new Pair<NameValuePair, Boolean>(new ImmutableNameValuePair(attribute.getName(), attribute.getValue()), attribute.getUpdatable()));
			}
			return attributes;
		} catch (InvalidProtocolBufferException ex) {
			throw new IOException("Could not parse attributes");
		}
	}

	/**
	 * Only name and value are written; the updatable flag is left unset. The generated protobuf
	 * builder throws NullPointerException if the name or value is null.
	 */
	public static byte[] serializeAttribute(NameValuePair attr) {
		Builder builder = AttributeMsg.newBuilder();
		builder.setName(attr.getName()).setValue(attr.getValue());
		return builder.build().toByteArray();
	}

	/**
	 * On success the message's error entries are ignored, and the result carries an immutable
	 * empty list. On failure each ValidationError becomes one error, in wire order. Parse failures
	 * are not caught here; InvalidProtocolBufferException is a subclass of IOException, so it
	 * reaches the caller as is.
	 */
	public static Pair<Boolean, Iterable<AttributeServiceError>> parseOpResponse(byte[] data)
			throws IOException {
		OpResponseMsg resp = OpResponseMsg.parseFrom(data);

		if (resp.getSuccess())
			return new Pair<Boolean, Iterable<AttributeServiceError>>(true, Collections
					.<AttributeServiceError> emptyList());
		else {
			ErrorIterableBuilder errorsBuilder = new ErrorIterableBuilder();
			for (ValidationError err : resp.getErrorsList()) {
				// Errors that carry parameters use the addError overload that takes a parameter
				// list. Errors without parameters use the two-argument overload.
				if (err.getParametersCount() > 0) {
					List<NameValuePair> params = new LinkedList<NameValuePair>();
					for (NameValuePairMsg param : err.getParametersList()) {
						params.add(new ImmutableNameValuePair(param.getName(), param.getValue()));
					}

					errorsBuilder.addError(err.getAttribute(), toErrorType(err.getType()), params);
				} else
					errorsBuilder.addError(err.getAttribute(), toErrorType(err.getType()));
			}
			return new Pair<Boolean, Iterable<AttributeServiceError>>(false, errorsBuilder.build());
		}
	}

	/**
	 * The four known wire kinds map one-to-one. Any other value of the wire enum becomes
	 * OTHER_ERROR rather than failing.
	 */
	private static ErrorType toErrorType(ValidationError.Type type) {
		switch (type) {
		case NO_SUCH_ATTRIBUTE:
			return ErrorType.NO_SUCH_ATTRIBUTE_ERROR;
		case NUMBER_FORMAT:
			return ErrorType.NUMBER_FORMAT_ERROR;
		case MISSING_VALUE:
			return ErrorType.MISSING_VALUE_ERROR;
		case STRING_TOO_LONG:
			return ErrorType.STRING_TOO_LONG_ERROR;
		default:
			return ErrorType.OTHER_ERROR;
		}
	}
}

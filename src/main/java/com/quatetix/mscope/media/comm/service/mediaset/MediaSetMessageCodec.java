/*
 * Decodes a serialized media set message into a DefaultMediaSet. parseMediaSet first builds a map
 * from identifier to typed attribute definition, then resolves the primary and secondary
 * attributes from it. Next it creates each media item through toMedia, which recurses into nested
 * parts, and finally adds the displayed attributes. The same map is passed down so that items and
 * parts look up attribute definitions by id. A value whose attribute id is unknown, or whose
 * definition has a different data type, is skipped rather than failing the parse.
 */
package com.quatetix.mscope.media.comm.service.mediaset;

import annotation.actions.BooleanMediaAttribute;
import annotation.actions.ImageInfoConverter;
import annotation.actions.IntegralMediaAttribute;
import annotation.actions.StringMediaAttribute;

import com.quatetix.mscope.common.mediaset.AttributeDataType;
import com.quatetix.mscope.common.mediaset.DefaultMediaSet;
import com.quatetix.mscope.common.mediaset.DefaultMediaSetItem;
import com.quatetix.mscope.common.mediaset.MediaSet;
import com.quatetix.mscope.common.mediaset.MediaSetAttribute;
import com.quatetix.mscope.common.mediaset.MediaSetItem;
import com.quatetix.mscope.media.comm.service.mediaset.MediaSetProtos.MediaAttributeIdentifierMsg;
import com.quatetix.mscope.media.comm.service.mediaset.MediaSetProtos.MediaBooleanAttributeMsg;
import com.quatetix.mscope.media.comm.service.mediaset.MediaSetProtos.MediaMsg;
import com.quatetix.mscope.media.comm.service.mediaset.MediaSetProtos.MediaNumberAttributeMsg;
import com.quatetix.mscope.media.comm.service.mediaset.MediaSetProtos.MediaSetMsg;
import com.quatetix.mscope.media.comm.service.mediaset.MediaSetProtos.MediaStringAttributeMsg;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class MediaSetMessageCodec {

	public static MediaSet parseMediaSet(byte[] data) throws IOException {
		try {
			MediaSetMsg msg = MediaSetMsg.parseFrom(data);
			// A message with neither media nor attribute definitions maps to the shared
			// MediaSet.EMPTY, so its name and primary/secondary ids are not read.
			if (msg.getMediaCount() == 0 && msg.getAttributesCount() == 0) {
				return MediaSet.EMPTY;
			}

			// If two definitions share an identifier, the later one replaces the earlier in the
			// map.
			Map<String, MediaSetAttribute> attributes = new HashMap<String, MediaSetAttribute>();
			for (MediaAttributeIdentifierMsg msgAttr : msg.getAttributesList()) {
				attributes.put(msgAttr.getIdentifier(), toAttributeIdentifier(msgAttr));
			}

			// HashMap.get returns null for an absent or unknown id, so the primary or secondary
			// attribute may be null here.
			DefaultMediaSet mediaSet = new DefaultMediaSet(attributes.get(msg.getPrimaryAttribute()), attributes
					.get(msg.getSecondaryAttribute()));
			mediaSet.setName(msg.getName());

			for (MediaMsg mediaMsg : msg.getMediaList()) {
				mediaSet.addItem(toMedia(mediaMsg, attributes));
			}

			// Displayed attributes are added in message order. Ids with no definition in the map
			// are skipped.
			for (String identifier : msg.getDisplayedAttributesList()) {
				if (attributes.containsKey(identifier))
					mediaSet.addDisplayedAttribute(attributes.get(identifier));
			}

			return mediaSet;
		} catch (InvalidProtocolBufferException ex) {
			// A MalformedURLException from toMedia is itself an IOException, so it passes through
			// without being wrapped. The unchecked IllegalArgumentException from
			// toAttributeIdentifier also propagates unchanged.
			throw new IOException("Error reading media set: " + ex);
		}
	}

	/**
	 * Builds one item, applies its attribute values, and then builds its parts depth-first with
	 * the same attribute map. Recursion depth equals the nesting depth of parts. An invalid URL
	 * string at any level throws MalformedURLException and aborts the whole parse.
	 */
	private static MediaSetItem toMedia(MediaMsg msg,
			Map<String, MediaSetAttribute> attributes)
			throws MalformedURLException {

		DefaultMediaSetItem media = new DefaultMediaSetItem(ImageInfoConverter
				.fromMessage(msg.getImageInfo()), new URL(msg.getUrl()), msg.getId(), msg.getName(), msg
				.getDescription(), msg.getSize());

		applyAttributeValues(msg, media, attributes);

		/*
		 * Handle media parts (nested media)
		 */
		if (msg.getPartsCount() > 0) {
			for (MediaMsg partMsg : msg.getPartsList()) {
				media.addPart(toMedia(partMsg, attributes));
			}
		}

		return media;
	}

	/**
	 * Chooses the concrete attribute class from the wire type and copies identifier, label,
	 * description and order into it. An unrecognised type throws IllegalArgumentException with no
	 * message.
	 */
	private static MediaSetAttribute toAttributeIdentifier(
			MediaAttributeIdentifierMsg msg) {
		switch (msg.getType()) {
		case STRING:
			return (new StringMediaAttribute(msg.getIdentifier(), msg.getLabel(), msg
					.getDescription(), msg.getOrder()));
		case INTEGRAL:
			return (new IntegralMediaAttribute(msg.getIdentifier(), msg.getLabel(), msg
					.getDescription(), msg.getOrder()));
		case BOOLEAN:
			return (new BooleanMediaAttribute(msg.getIdentifier(), msg.getLabel(), msg
					.getDescription(), msg.getOrder()));
		default:
			throw new IllegalArgumentException();
		}
	}

	/**
	 * Applies string, number and boolean values in that order. Each value is stored only when its
	 * attribute id resolves to a definition of the matching data type, so a string value aimed at
	 * a NUMBER attribute is ignored.
	 */
	private static void applyAttributeValues(MediaMsg msg, DefaultMediaSetItem media, Map<String, MediaSetAttribute> attributes) {

		for (MediaStringAttributeMsg attrMsg : msg.getStringAttributesList()) {
			MediaSetAttribute attr = attributes.get(attrMsg.getAttributeId());
			if (attr != null && attr.getDataType() == AttributeDataType.STRING)
				media.setAttributeValue(attr, attrMsg.getValue());
		}

		for (MediaNumberAttributeMsg attrMsg : msg.getNumberAttributesList()) {
			MediaSetAttribute attr = attributes.get(attrMsg.getAttributeId());
			// The number value is narrowed with an int cast before it is stored on the item.
			if (attr != null && attr.getDataType() == AttributeDataType.NUMBER)
				media.setAttributeValue(attr, (int) attrMsg.getValue());
		}

		for (MediaBooleanAttributeMsg attrMsg : msg.getBooleanAttributesList()) {
			MediaSetAttribute attr = attributes.get(attrMsg.getAttributeId());
			if (attr != null && attr.getDataType() == AttributeDataType.BOOLEAN)
				media.setAttributeValue(attr, attrMsg.getValue());
		}
	}
}

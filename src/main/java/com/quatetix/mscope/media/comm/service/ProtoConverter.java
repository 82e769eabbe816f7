package com.quatetix.mscope.media.comm.service;

import actions.EntryKey;

import annotation.actions.ImageStatus;
import annotation.actions.VirtualImageBuilder;

import com.quatetix.mscope.common.media.AnchorPosition;
import com.quatetix.mscope.common.media.RelativeLocation;
import com.quatetix.mscope.media.comm.service.GeneralProtos.LocationMsg;
import com.quatetix.mscope.media.comm.service.GeneralProtos.SizeMsg;
import com.quatetix.mscope.media.comm.service.GeneralProtos.StatusMsg;
import com.quatetix.mscope.media.comm.service.mediaset.MediaSetProtos.MediaKeyMsg;
import com.google.protobuf.InvalidProtocolBufferException;

/**
 * Converts the value types that the media services' messages share to and from their messages.
 */
public class ProtoConverter {

	public static LocationMsg toLocationMsg(RelativeLocation location) {
		return LocationMsg.newBuilder().setX(location.getX()).setY(location.getY()).build();
	}

	public static RelativeLocation fromLocationMsg(LocationMsg msg) {
		return new RelativeLocation(msg.getX(), msg.getY());
	}

	public static SizeMsg toSizeMsg(AnchorPosition size) {
		return SizeMsg.newBuilder().setWidth(size.getWidth()).setHeight(size.getHeight()).build();
	}

	public static AnchorPosition fromSizeMsg(SizeMsg msg) {
		return new AnchorPosition(msg.getWidth(), msg.getHeight());
	}

	public static StatusMsg toStatusMessage(ImageStatus status) {
		return StatusMsg.newBuilder().setSize(toSizeMsg(status.getAnchor())).build();
	}

	/** An image of the size that the message gives, with the levels the viewer makes for it. */
	public static ImageStatus fromStatusMessage(StatusMsg msg) {
		return VirtualImageBuilder.createVirtual(fromSizeMsg(msg.getSize()));
	}

	public static MediaKeyMsg toProto(EntryKey key) {
		return MediaKeyMsg.newBuilder().setKind(key.getKind()).setId(key.getId()).build();
	}

	/**
	 * Reads the key of a media from its message.
	 *
	 * @throws IllegalArgumentException when the bytes are not a key's message
	 */
	public static EntryKey parse(byte[] bytes) {
		try {
			MediaKeyMsg msg = MediaKeyMsg.parseFrom(bytes);
			return new EntryKey(msg.getKind(), msg.getId());
		} catch (InvalidProtocolBufferException e) {
			throw new IllegalArgumentException(e);
		}
	}
}

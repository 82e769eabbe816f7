package annotation.actions;

import com.quatetix.mscope.media.comm.service.viewer.SaveStateProtos.MediaIdentityMsg;

/**
 * Converts the identity of a media to and from its message.
 */
public final class MediaIdentity {

	private MediaIdentity() {
	}

	public static MediaIdentityMsg toMessage(MediaKey key) {
		return MediaIdentityMsg.newBuilder().setId(key.getId()).build();
	}

	public static MediaKey fromMessage(MediaIdentityMsg msg) {
		return new MediaKey(msg.getId());
	}
}

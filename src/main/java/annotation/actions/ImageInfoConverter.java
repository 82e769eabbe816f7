/*
 * Maps an ImageInfo's size and scale to an ImageInfoMsg and back, with ProtoConverter converting
 * the size; a round trip rebuilds the info from those same two values.
 */
package annotation.actions;

import com.quatetix.mscope.common.media.ImageInfo;
import com.quatetix.mscope.media.comm.service.GeneralProtos.ImageInfoMsg;
import com.quatetix.mscope.media.comm.service.ProtoConverter;

/**
 * Converts a media image's {@link ImageInfo} to and from its message.
 */
public class ImageInfoConverter {

	public static ImageInfoMsg toMessage(ImageInfo info) {
		return ImageInfoMsg.newBuilder().setSize(ProtoConverter.toSizeMsg(info.getSize()))
				.setScale(info.getScale()).build();
	}

	public static ImageInfo fromMessage(ImageInfoMsg msg) {
		return new ImageInfo(ProtoConverter.fromSizeMsg(msg.getSize()), msg.getScale());
	}
}

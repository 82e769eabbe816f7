package com.quatetix.mscope.commonviewer.common.basic;

import annotation.actions.ImageStatus;
import annotation.actions.VirtualImageBuilder;
import annotation.actions.MediaRequest;
import annotation.actions.SlideModel;

import com.quatetix.mscope.common.mediaset.MediaSetItem;

/**
 * The slide shown in an image view: the request it was loaded for and, once loaded, its model.
 */
public interface DisplayedSlideDescription {

	/** Where the loading of the slide stands. */
	enum MediaState {
		REQUESTED, AVAILABLE, FAILED
	}

	/** No slide. */
	DisplayedSlideDescription NONE = new DisplayedSlideDescription() {
		public MediaState getMediaState() {
			return MediaState.REQUESTED;
		}

		public MediaSetItem getMediaSetItem() {
			return MediaSetItem.EMPTY;
		}

		public MediaRequest getSlideRequest() {
			return MediaRequest.NONE;
		}

		public SlideModel getSlideModel() {
			return SlideModel.NONE;
		}

		public ImageStatus getStatus() {
			return VirtualImageBuilder.DEFAULT_STATUS;
		}
	};

	MediaState getMediaState();

	MediaSetItem getMediaSetItem();

	MediaRequest getSlideRequest();

	SlideModel getSlideModel();

	ImageStatus getStatus();
}

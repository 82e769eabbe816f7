package com.quatetix.mscope.commonviewer.common.basic;

import annotation.actions.ImageData;
import annotation.actions.Observable2;
import annotation.actions.SlideContent;

import com.quatetix.mscope.common.Overlay;
import com.quatetix.mscope.common.mediaset.MediaSetItem;
import com.quatetix.mscope.commonviewer.common.actionng.Action;
import com.quatetix.mscope.commonviewer.common.actionng.ActionDispatcher;
import com.quatetix.mscope.commonviewer.common.actionng.ActionEvent2;
import com.quatetix.mscope.commonviewer.common.actionng.ActionKey;
import com.quatetix.mscope.commonviewer.common.actionng.ActionType;
import com.quatetix.mscope.commonviewer.common.event.EventBus;
import com.quatetix.mscope.commonviewer.common.event.ViewerEvents;

/**
 * Identifies a context of the viewer (the application, a window, an image view) by its identity;
 * state and actions are kept per context key. Each context shows the media, slide and image of its
 * (active) image view, and offers the actions registered with it.
 */
public interface ContextKey extends actions.ErrorReporter {

	Observable2<MediaSetItem> getMediaSetItem();

	Observable2<DisplayedSlideDescription> getSlideDescription();

	Observable2<ImageData> getImageData();

	/** Where the mouse is over the image. */
	Observable2<ImageDisplayCallback> getDisplayCallback();

	/** The tiles being acquired for the image. */
	Observable2<SlideContent> getSlideContent();

	/**
	 * Registers an action (an {@link Action} or an {@link ActionDispatcher} of a key) so that
	 * {@link #getAction} and {@link #getDispatcher} find it.
	 */
	Overlay registerAction(ActionEvent2 action);

	Action getAction(ActionKey key);

	<T> ActionDispatcher<T> getDispatcher(ActionType<T> type);

	EventBus getEventBus();

	ViewerEvents getViewerEvents();

	void reportError(String shortMessage, String longMessage, Exception e);
}

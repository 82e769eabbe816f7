/*
 * Declares what an action working within one viewer window can reach. This covers the viewer
 * context above it, the window's image view context, its Swing root component and frame,
 * observable anchor position, timestamp and viewport pixel limit, a connection provider, and a way
 * to open further windows tied to an anchor-position dispatcher. It also answers the media, slide,
 * image, action and event reads declared by ContextKey. EMPTY delegates the image reads to
 * ImageViewContext.EMPTY and links to ViewerContext.EMPTY, so the empty contexts only lead to one
 * another.
 */
package annotation.actions;

import com.quatetix.mscope.common.Overlay;
import com.quatetix.mscope.common.media.AnchorPosition;
import com.quatetix.mscope.common.mediaset.MediaSetItem;
import com.quatetix.mscope.commonviewer.common.actionng.Action;
import com.quatetix.mscope.commonviewer.common.actionng.ActionDispatcher;
import com.quatetix.mscope.commonviewer.common.actionng.ActionEvent2;
import com.quatetix.mscope.commonviewer.common.actionng.ActionKey;
import com.quatetix.mscope.commonviewer.common.actionng.ActionType;
import com.quatetix.mscope.commonviewer.common.basic.ContextKey;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;
import com.quatetix.mscope.commonviewer.common.basic.ImageDisplayCallback;
import com.quatetix.mscope.commonviewer.common.event.EventBus;
import com.quatetix.mscope.commonviewer.common.event.ViewerEvents;
import com.quatetix.mscope.commonviewer.common.view.windows.WindowModel;

import java.awt.Frame;

import javax.swing.JComponent;

/**
 * Context for actions in windows.
 */
public interface WindowContext extends ContextKey {

	/**
	 * Empty window context.
	 */
	WindowContext EMPTY = new WindowContext() {

		@Override
		public ViewerContext getViewerContext() {
			return ViewerContext.EMPTY;
		}

		@Override
		public Overlay openWindow(String key, JComponent component, WindowModel wm, Action action, ActionDispatcher<AnchorPosition> actionDispatcher) {
			// Opening windows needs a real window, so EMPTY throws rather than returning an
			// Overlay.
			throw new UnsupportedOperationException();
		}

		@Override
		public JComponent getRootComponent() {
			// EMPTY answers null for both the root component and the frame, so callers that may
			// hold it must check before using either as a Swing parent.
			return null;
		}

		@Override
		public Frame getFrame() {
			return null;
		}

		@Override
		public Observable2<AnchorPosition> getAnchorPosition() {
			// Each call gives a new wrapper holding the position (0, 0).
			return new ValueWrapper<AnchorPosition>(new AnchorPosition(0, 0));
		}

		@Override
		public Observable2<Long> getTimestamp() {
			// A timestamp of 0 in a new wrapper.
			return new ValueWrapper<Long>(0L);
		}

		public com.quatetix.mscope.emapiclient.provider.ConnectionProvider getConnectionProvider() {
			return com.quatetix.mscope.emapiclient.provider.ConnectionProvider.EMPTY;
		}

		@Override
		public Observable2<MediaSetItem> getMediaSetItem() {
			return ImageViewContext.EMPTY.getMediaSetItem();
		}

		@Override
		public Observable2<DisplayedSlideDescription> getSlideDescription() {
			return ImageViewContext.EMPTY.getSlideDescription();
		}

		@Override
		public Observable2<ImageData> getImageData() {
			return ImageViewContext.EMPTY.getImageData();
		}

		@Override
		public Observable2<ImageDisplayCallback> getDisplayCallback() {
			return ImageViewContext.EMPTY.getDisplayCallback();
		}

		@Override
		public Observable2<SlideContent> getSlideContent() {
			return ImageViewContext.EMPTY.getSlideContent();
		}

		@Override
		public Overlay registerAction(ActionEvent2 key) {
			// Registering throws, while getAction still answers Action.EMPTY for any key.
			throw new UnsupportedOperationException();
		}

		@Override
		public Action getAction(ActionKey key) {
			return Action.EMPTY;
		}

		@Override
		public <T> ActionDispatcher<T> getDispatcher(ActionType<T> type) {
			return ActionDispatcher.EMPTY;
		}

		@Override
		public void reportError(String shortMessage, String longMessage, Exception e) {
		}

		@Override
		public EventBus getEventBus() {
			return EventBus.EMPTY;
		}

		@Override
		public ViewerEvents getViewerEvents() {
			return ViewerEvents.EMPTY;
		}

		@Override
		public ImageViewContext getImageViewContext() {
			return ImageViewContext.EMPTY;
		}

		@Override
		public Observable2<Long> getViewportState() {
			// Long.MAX_VALUE as the pixel limit means EMPTY places no limit on the viewport's
			// image.
			return new ValueWrapper<Long>(Long.MAX_VALUE);
		}
	};

	/**
	 * EMPTY answers ViewerContext.EMPTY.
	 */
	ViewerContext getViewerContext();

	/**
	 * EMPTY throws UnsupportedOperationException here.
	 */
	Overlay openWindow(String key, JComponent component, WindowModel wm, Action action, ActionDispatcher<AnchorPosition> actionDispatcher);

	JComponent getRootComponent();

	Frame getFrame();

	Observable2<AnchorPosition> getAnchorPosition();

	Observable2<Long> getTimestamp();

	com.quatetix.mscope.emapiclient.provider.ConnectionProvider getConnectionProvider();

	/**
	 * EMPTY answers ImageViewContext.EMPTY, whose getWindowContext answers WindowContext.EMPTY
	 * again.
	 */
	ImageViewContext getImageViewContext();

	/** The most pixels the viewport's image may have. */
	Observable2<Long> getViewportState();
}

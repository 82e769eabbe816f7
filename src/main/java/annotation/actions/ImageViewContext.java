/*
 * Describes what an image view offers the components that act on it. This covers the slide, media
 * and image data it shows, an image position and image request that can be bound to outside
 * observables, its selection and image source, action conditions, state sources, initial view
 * policies, painters and listeners, focus and cursor. Reads go through Observable2 values, while
 * bind, add and register calls hand back an Overlay. EMPTY answers every read with a fixed empty
 * value, so it can be used where no view exists, but it refuses registrations.
 */
package annotation.actions;

import com.quatetix.mscope.common.Overlay;
import com.quatetix.mscope.common.mediaset.MediaSetItem;
import com.quatetix.mscope.commonviewer.common.actionng.Action;
import com.quatetix.mscope.commonviewer.common.actionng.ActionDispatcher;
import com.quatetix.mscope.commonviewer.common.actionng.ActionEvent2;
import com.quatetix.mscope.commonviewer.common.actionng.ActionKey;
import com.quatetix.mscope.commonviewer.common.actionng.ActionType;
import com.quatetix.mscope.commonviewer.common.basic.ContextKey;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;
import com.quatetix.mscope.commonviewer.common.basic.ImageDisplayCallback;
import com.quatetix.mscope.commonviewer.common.basic.InitialViewPolicy;
import com.quatetix.mscope.commonviewer.common.basic.OverlayRegistry;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.ImageDisplayMouseListener;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.ImageDisplayPainter;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.ImageDisplayTransformListener;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.ImageDisplayViewOptions;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.InteractiveImageDisplayContext;
import com.quatetix.mscope.commonviewer.common.event.EventBus;
import com.quatetix.mscope.commonviewer.common.event.ViewerEvents;
import com.quatetix.mscope.commonviewer.common.view.OverlayComponentPosition;
import com.quatetix.mscope.imaging.util.ImageRequest;
import com.quatetix.mscope.viewer.common.selection.ImageSelection;

import java.text.NumberFormat;

import javax.swing.JComponent;
import javax.swing.KeyStroke;

/**
 * Context for image views.
 */
public interface ImageViewContext extends ContextKey, InteractiveImageDisplayContext {

	/** The key of the display this image view is, under which the components keep its state. */
	default ContextKey getDisplayKey() {
		// Returning this makes each view its own key, so components that keep state under
		// getDisplayKey keep one state per view unless an implementation returns another key.
		return this;
	}

	/**
	 * Reads return empty constants such as ImagePosition.EMPTY, ImageRequest.DEFAULT and
	 * State.NO_IMAGE. Every method here that returns an Overlay throws
	 * UnsupportedOperationException. Plain commands such as refresh, rotate, requestFocus and
	 * setCursor do nothing, so code that may hold EMPTY must check for it before registering
	 * anything.
	 */
	ImageViewContext EMPTY = new ImageViewContext() {

		@Override
		public WindowContext getWindowContext() {
			return WindowContext.EMPTY;
		}

		@Override
		public MediaRequest getMediaRequest() {
			return MediaRequest.NONE;
		}

		@Override
		public Overlay bindImagePosition(Observable2<ImagePosition> position) {
			throw new UnsupportedOperationException();
		}

		@Override
		public Observable2<ImagePosition> getImagePosition() {
			// Each call wraps ImagePosition.EMPTY in a new ValueWrapper, so two calls give
			// distinct objects rather than one shared observable; the other reads here behave the
			// same way.
			return new ValueWrapper<ImagePosition>(ImagePosition.EMPTY);
		}

		@Override
		public Overlay bindImageRequest(Observable2<ImageRequest> requestIterator) {
			throw new UnsupportedOperationException();
		}

		@Override
		public Observable2<ImageRequest> getImageRequest() {
			return new ValueWrapper<ImageRequest>(ImageRequest.DEFAULT);
		}

		@Override
		public ImageSelection getImageSelection() {
			return ImageSelection.EMPTY;
		}

		@Override
		public void setImageSource(ImageSource2 imageSource) {
		}

		@Override
		public void addActionCondition(String groupId, ActionCondition condition) {
		}

		@Override
		public Overlay addInitialViewPolicy(InitialViewPolicy policy) {
			throw new UnsupportedOperationException();
		}

		@Override
		public Overlay addStateSource(Observable2<ImagePosition> source) {
			throw new UnsupportedOperationException();
		}

		@Override
		public Overlay addStateSource(actions.ActionSpec source) {
			throw new UnsupportedOperationException();
		}

		@Override
		public void requestFocus() {
		}

		@Override
		public void setCursor(int cursorType) {
		}

		@Override
		public void setViewCallback(ViewCallback callBack) {
			throw new UnsupportedOperationException();
		}

		@Override
		public Observable2<MediaSetItem> getMediaSetItem() {
			return new ValueWrapper<MediaSetItem>(MediaSetItem.EMPTY);
		}

		@Override
		public Observable2<DisplayedSlideDescription> getSlideDescription() {
			return new ValueWrapper<DisplayedSlideDescription>(DisplayedSlideDescription.NONE);
		}

		@Override
		public Observable2<SlideContent> getSlideContent() {
			return new ValueWrapper<SlideContent>(SlideContent.NONE);
		}

		@Override
		public Overlay registerAction(ActionEvent2 key) {
			throw new UnsupportedOperationException();
		}

		// Lookups never fail here: any key gives Action.EMPTY, and any type gives
		// ActionDispatcher.EMPTY.
		@Override
		public Action getAction(ActionKey key) {
			return Action.EMPTY;
		}

		@Override
		public <T> ActionDispatcher<T> getDispatcher(ActionType<T> type) {
			return ActionDispatcher.EMPTY;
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
		public void reportError(String shortMessage, String longMessage, Exception e) {
		}

		public SlideSet getSlideSet() {
			return SlideSet.EMPTY;
		}

		@Override
		public Overlay addOverlayComponent(String name, JComponent component, OverlayComponentPosition position,
				VisibilityOption visibility) {
			throw new UnsupportedOperationException();
		}

		@Override
		public Overlay addTransformListener(ImageDisplayTransformListener callback) {
			throw new UnsupportedOperationException();
		}

		@Override
		public Overlay addMouseListener(ImageDisplayMouseListener callback) {
			throw new UnsupportedOperationException();
		}

		@Override
		public Overlay addPainter(ImageDisplayPainter painter) {
			throw new UnsupportedOperationException();
		}

		@Override
		public Overlay addRenderRequest(RenderRequest renderer) {
			throw new UnsupportedOperationException();
		}

		@Override
		public Overlay addClipRequest(ClipRequest clipper) {
			throw new UnsupportedOperationException();
		}

		@Override
		public void refresh() {
		}

		@Override
		public void rotate(int rotationDegrees) {
		}

		@Override
		public ImageSource<ImageData> getImageSource() {
			return new ImageSource.Constant<ImageData>(ImageData.EMPTY);
		}

		@Override
		public Observable2<ImageData> getDisplayedImageData() {
			return new ValueWrapper<ImageData>(ImageData.EMPTY);
		}

		@Override
		public Observable2<ImageData> getImageData() {
			return new ValueWrapper<ImageData>(ImageData.EMPTY);
		}

		@Override
		public Overlay addKeyBinding(KeyStroke keystroke, Action action) {
			throw new UnsupportedOperationException();
		}

		@Override
		public ImageDisplayViewOptions getViewOptions() {
			return ImageDisplayViewOptions.EMPTY;
		}

		@Override
		public OverlayRegistry getOverlayRegistry() {
			return OverlayRegistry.EMPTY;
		}

		@Override
		public Observable2<ImageDisplayCallback> getActiveDisplayCallback() {
			return new ValueWrapper<ImageDisplayCallback>(ImageDisplayCallback.NONE);
		}

		@Override
		public Observable2<ImageDisplayCallback> getDisplayCallback() {
			return new ValueWrapper<ImageDisplayCallback>(ImageDisplayCallback.NONE);
		}

		@Override
		public Overlay addOverlayRegistry(OverlayRegistry registry) {
			throw new UnsupportedOperationException();
		}

		@Override
		public NumberFormat getPositionFormat() {
			// getNumberInstance builds a new formatter for the default locale on each call, so
			// callers never share one NumberFormat instance, which is not thread-safe.
			return NumberFormat.getNumberInstance();
		}

		@Override
		public NumberFormat getZoomFormat() {
			return NumberFormat.getNumberInstance();
		}

		@Override
		public Observable2<com.quatetix.mscope.commonviewer.common.basic.imagedisplay.InteractiveImageDisplayContext.State> getState() {
			return new ValueWrapper<com.quatetix.mscope.commonviewer.common.basic.imagedisplay.InteractiveImageDisplayContext.State>(
					State.NO_IMAGE);
		}
	};

	/**
	 * EMPTY answers WindowContext.EMPTY, whose getImageViewContext leads back to
	 * ImageViewContext.EMPTY, so the empty contexts only ever refer to one another.
	 */
	WindowContext getWindowContext();

	MediaRequest getMediaRequest();

	/**
	 * EMPTY throws here, while its getImagePosition still answers a wrapper of
	 * ImagePosition.EMPTY.
	 */
	Overlay bindImagePosition(Observable2<ImagePosition> anchorPosition);

	Observable2<ImagePosition> getImagePosition();

	/**
	 * EMPTY throws here, while its getImageRequest still answers a wrapper of
	 * ImageRequest.DEFAULT.
	 */
	Overlay bindImageRequest(Observable2<ImageRequest> safeListener);

	Observable2<ImageRequest> getImageRequest();

	ImageSelection getImageSelection();

	void setImageSource(ImageSource2 newSource);

	void addActionCondition(String groupId, ActionCondition condition);

	/**
	 * EMPTY throws for initial view policies, like the other methods that return an Overlay.
	 */
	Overlay addInitialViewPolicy(InitialViewPolicy policy);

	/**
	 * Shows the image at the positions the source gives (the navigation state), while the overlay stays.
	 */
	Overlay addStateSource(Observable2<ImagePosition> source);

	/**
	 * Hands a collaboration channel to the components of the view, which bind the states they share to it.
	 */
	Overlay addStateSource(actions.ActionSpec source);

	/** Gives the image view the keyboard focus. */
	void requestFocus();

	/** Shows the cursor of the type ({@link java.awt.Cursor}) over the image view; -1 for its own. */
	void setCursor(int cursorType);

	/**
	 * EMPTY throws for this setter but silently ignores setImageSource, addActionCondition,
	 * requestFocus and setCursor.
	 */
	void setViewCallback(ViewCallback callBack);

}

/*
 * Declares the application-wide services that viewer windows and actions reach. These are the open
 * document, windows, panels, status and slide-content slots, lifecycles, server providers, display
 * modes, busy and canvas-lock flags, background task sinks, settings, preferences and the registry
 * of image views whose values the application publishes. Buttons, key bindings and error reports
 * come through the interfaces it extends. EMPTY gives every read a neutral value and accepts most
 * registrations with Overlay.EMPTY, but it throws UnsupportedOperationException for several calls,
 * so callers that may hold it must avoid those.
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
import com.quatetix.mscope.commonviewer.common.event.EventBus;
import com.quatetix.mscope.commonviewer.common.event.ViewerEvents;
import com.quatetix.mscope.commonviewer.common.view.KeyBindingRegistry;
import com.quatetix.mscope.commonviewer.common.view.buttons.ButtonRegistry;
import com.quatetix.mscope.commonviewer.common.view.windows.WindowModel;
import com.quatetix.mscope.emapiclient.provider.SessionProvider;
import com.quatetix.mscope.viewer.context.application.impl.ApplicationState;
import com.quatetix.mscope.viewer.lifecycle.ViewerLifecycle;

import actions.ErrorReporter;

import core.ChannelDescriptor;
import core.ChannelPort;
import core.ScopedValue;

import java.text.NumberFormat;

import javax.swing.JComponent;
import javax.swing.KeyStroke;

public interface ViewerContext extends ContextKey, ButtonRegistry, KeyBindingRegistry, ErrorReporter {

	/**
	 * EMPTY throws for binding properties, opening windows, adding status, the lifecycles, the
	 * module, settings, production providers, preferences and the viewer model. Document, slide
	 * content, panels, buttons, key bindings, actions and image views are accepted and answered
	 * with Overlay.EMPTY.
	 */
	ViewerContext EMPTY = new ViewerContext() {

		@Override
		public <V, P extends ChannelPort<V>> ScopedValue<ContextKey, V> bindProperty(
				ChannelDescriptor<V, P> key) {
			throw new UnsupportedOperationException();
		}

		@Override
		public Overlay setDocument(
				Observable2<MediaSetCatalog> docCatalog) {
			// Returns Overlay.EMPTY rather than throwing, yet getDocumentSource still answers
			// MediaSetCatalog.EMPTY, because the given observable is not kept.
			return Overlay.EMPTY;
		}

		@Override
		public Overlay openWindow(String key, JComponent component,
				WindowModel windowModel, Action viewAction2) {
			throw new UnsupportedOperationException();
		}

		@Override
		public Overlay addStatus(String key,
				Observable2<String> status) {
			throw new UnsupportedOperationException();
		}

		@Override
		public Overlay addSlideContent(String key,
				Observable2<SlideContent> slideContent) {
			return Overlay.EMPTY;
		}

		@Override
		public Overlay addPanel(String key,
				JComponent component) {
			return Overlay.EMPTY;
		}

		@Override
		public ViewerLifecycle getInitLifecycle() {
			throw new UnsupportedOperationException();
		}

		@Override
		public ViewerLifecycle getExitLifecycle() {
			throw new UnsupportedOperationException();
		}

		@Override
		public Observable2<MediaSetCatalog> getDocumentSource() {
			return new ValueWrapper<MediaSetCatalog>(MediaSetCatalog.EMPTY);
		}

		@Override
		public Lookup<MediaRequest, Observable2<DisplayedSlideDescription>> getSlideDescriptions() {
			// The holder keeps one wrapper of DisplayedSlideDescription.NONE, so every
			// MediaRequest looks up that same description.
			return new Lookup.ConstantHolder<MediaRequest, Observable2<DisplayedSlideDescription>>(
					new ValueWrapper<DisplayedSlideDescription>(DisplayedSlideDescription.NONE));
		}

		@Override
		public com.quatetix.mscope.commonviewer.common.mediacomm.MediaChannel getMediaChannel() {
			return com.quatetix.mscope.commonviewer.common.mediacomm.MediaChannel.EMPTY;
		}

		@Override
		public ViewerModule getViewerModule() {
			throw new UnsupportedOperationException();
		}

		@Override
		public SessionProvider getSessionProvider() {
			return SessionProvider.EMPTY;
		}

		@Override
		public DisplayMode getDisplayMode() {
			return DisplayMode.DEFAULT;
		}

		@Override
		public DisplayMode getAlternateDisplayMode() {
			return DisplayMode.DEFAULT;
		}

		@Override
		public ObservableCollection<Boolean> getBusyFlag() {
			// A fresh flag reading false: the empty viewer is never busy.
			return new ValueWrapper<Boolean>(false);
		}

		@Override
		public Observable2<WindowContext> getActiveWindowContext() {
			return new ValueWrapper<WindowContext>(WindowContext.EMPTY);
		}

		@Override
		public Observable2<ApplicationState> getApplicationState() {
			return new ValueWrapper<ApplicationState>(ApplicationState.EMPTY);
		}

		@Override
		public com.quatetix.mscope.emapiclient.provider.ConnectionProvider getConnectionProvider() {
			return com.quatetix.mscope.emapiclient.provider.ConnectionProvider.EMPTY;
		}

		@Override
		public NumberFormat getNumberFormat() {
			return NumberFormat.getNumberInstance();
		}

		@Override
		public Overlay addButton(String name, Action action) {
			return Overlay.EMPTY;
		}

		public Overlay addToggleButton(
				String title, Action action,
				Observable2<Boolean> active) {
			return Overlay.EMPTY;
		}

		@Override
		public Overlay addButton(String group, Action action, int order, int index) {
			return Overlay.EMPTY;
		}

		@Override
		public Overlay addKeyBinding(KeyStroke keystroke, Action action) {
			return Overlay.EMPTY;
		}

		public Observable2<MediaSetItem> getMediaSetItem() {
			// The image-related reads delegate to ImageViewContext.EMPTY, so the empty viewer and
			// the empty image view give the same defaults.
			return ImageViewContext.EMPTY.getMediaSetItem();
		}

		public Observable2<DisplayedSlideDescription> getSlideDescription() {
			return ImageViewContext.EMPTY.getSlideDescription();
		}

		public Observable2<ImageData> getImageData() {
			return ImageViewContext.EMPTY.getImageData();
		}

		public Observable2<ImageDisplayCallback> getDisplayCallback() {
			return ImageViewContext.EMPTY.getDisplayCallback();
		}

		public Observable2<SlideContent> getSlideContent() {
			return ImageViewContext.EMPTY.getSlideContent();
		}

		@Override
		public Overlay registerAction(ActionEvent2 event) {
			return Overlay.EMPTY;
		}

		@Override
		public Action getAction(ActionKey key) {
			return Action.EMPTY;
		}

		@Override
		public <T> ActionDispatcher<T> getDispatcher(
				ActionType<T> type) {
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

		// Errors reported to EMPTY are dropped without logging.
		public void reportError(String shortMessage, String longMessage, Exception e) {}

		public ViewerSettings getSettings() {
			throw new UnsupportedOperationException();
		}

		public TaskSink getTaskSink() {
			// Both task sinks of EMPTY are TaskSink.NOOP.
			return TaskSink.NOOP;
		}

		public TaskSink getSecondaryTaskSink() {
			return TaskSink.NOOP;
		}

		public com.quatetix.mscope.emapiclient.provider.ProductionProvider getProductionSettings() {
			throw new UnsupportedOperationException();
		}

		public com.quatetix.mscope.emapiclient.provider.ProductionTarget getProductionTarget() {
			throw new UnsupportedOperationException();
		}

		// EMPTY records no image views: registerListener answers Overlay.EMPTY and
		// unregisterListener does nothing.
		public Overlay registerListener(ImageViewContext display) {
			return Overlay.EMPTY;
		}

		public ObservableCollection<com.quatetix.mscope.viewer.context.application.impl.ThumbnailSource> getViewerModel() {
			throw new UnsupportedOperationException();
		}

		public void unregisterListener(ImageViewContext display) {
		}

		@Override
		public Observable2<com.quatetix.mscope.viewer.context.application.impl.ViewportGrid> getViewportLayout() {
			return new ValueWrapper<com.quatetix.mscope.viewer.context.application.impl.ViewportGrid>(
					com.quatetix.mscope.viewer.context.application.impl.ViewportGrid.DEFAULT);
		}

		public Preferences getPreferences() {
			throw new UnsupportedOperationException();
		}

		public ObservableCollection<Boolean> getCanvasLock() {
			// Reads true, which per getCanvasLock means the views may be navigated.
			return new ValueWrapper<Boolean>(true);
		}

		public Observable2<com.quatetix.mscope.viewer.context.application.impl.ViewerList> getSyncGroup() {
			// An empty ViewerList, so the empty viewer has no other viewers to synchronise with.
			return new ValueWrapper<com.quatetix.mscope.viewer.context.application.impl.ViewerList>(
					new com.quatetix.mscope.viewer.context.application.impl.ViewerList(
							java.util.Collections.<WindowContext>emptyList()));
		}
	};

	<V, P extends ChannelPort<V>> ScopedValue<ContextKey, V> bindProperty(
			ChannelDescriptor<V, P> cpProp);

	/**
	 * EMPTY accepts the document without keeping it.
	 */
	Overlay setDocument(Observable2<MediaSetCatalog> window);

	/**
	 * EMPTY throws, while WindowContext offers its own openWindow, which takes an anchor-position
	 * dispatcher as well.
	 */
	Overlay openWindow(String key, JComponent component,
			WindowModel windowModel, Action viewAction2);

	/**
	 * EMPTY throws, unlike addSlideContent and addPanel, which it accepts with Overlay.EMPTY.
	 */
	Overlay addStatus(String key, Observable2<String> status);

	Overlay addSlideContent(String key,
			Observable2<SlideContent> sc);

	Overlay addPanel(String key,
			JComponent component);

	/**
	 * EMPTY throws for both lifecycles, so code run on it must not reach them.
	 */
	ViewerLifecycle getInitLifecycle();

	ViewerLifecycle getExitLifecycle();

	/**
	 * EMPTY answers a wrapper of MediaSetCatalog.EMPTY whatever was passed to setDocument.
	 */
	Observable2<MediaSetCatalog> getDocumentSource();

	Lookup<MediaRequest, Observable2<DisplayedSlideDescription>> getSlideDescriptions();

	com.quatetix.mscope.commonviewer.common.mediacomm.MediaChannel getMediaChannel();

	ViewerModule getViewerModule();

	SessionProvider getSessionProvider();

	/**
	 * EMPTY answers DisplayMode.DEFAULT for the display mode and for the alternate one.
	 */
	DisplayMode getDisplayMode();

	DisplayMode getAlternateDisplayMode();

	ObservableCollection<Boolean> getBusyFlag();

	/**
	 * EMPTY answers a wrapper of WindowContext.EMPTY, which leads back to ViewerContext.EMPTY.
	 */
	Observable2<WindowContext> getActiveWindowContext();

	Observable2<ApplicationState> getApplicationState();

	com.quatetix.mscope.emapiclient.provider.ConnectionProvider getConnectionProvider();

	NumberFormat getNumberFormat();

	/**
	 * EMPTY answers Overlay.EMPTY and ignores the active flag.
	 */
	Overlay addToggleButton(String title, Action action, Observable2<Boolean> active);

	/** The settings the viewer was started with. */
	ViewerSettings getSettings();

	/** The task sink of the application's work in the background. */
	TaskSink getTaskSink();

	/**
	 * A second sink next to getTaskSink; EMPTY answers TaskSink.NOOP for both.
	 */
	TaskSink getSecondaryTaskSink();

	/** What the producers of slide images share (their executor and timeout). */
	com.quatetix.mscope.emapiclient.provider.ProductionProvider getProductionSettings();

	/** Makes the downloaders of the tiles of slides. */
	com.quatetix.mscope.emapiclient.provider.ProductionTarget getProductionTarget();

	/**
	 * Publishes the values of an image view (its media, slide, image, mouse position, acquisition) in the
	 * application's channels, where its window shows them; the application shows those of the active window.
	 */
	Overlay registerListener(ImageViewContext display);

	/**
	 * EMPTY ignores this call.
	 */
	void unregisterListener(ImageViewContext display);

	/** The user's choices of how the viewer behaves. */
	Preferences getPreferences();

	/** Whether the views may be navigated (true unless another viewer leads them). */
	ObservableCollection<Boolean> getCanvasLock();

	/** The viewers open in the viewport grid, whose navigation may be synchronised. */
	Observable2<com.quatetix.mscope.viewer.context.application.impl.ViewerList> getSyncGroup();

	/** The grid of viewports the viewer shows. */
	Observable2<com.quatetix.mscope.viewer.context.application.impl.ViewportGrid> getViewportLayout();

	/** The source of the thumbnails of the viewer's saved states: the image of the active window. */
	ObservableCollection<com.quatetix.mscope.viewer.context.application.impl.ThumbnailSource> getViewerModel();
}

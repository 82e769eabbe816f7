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
import com.quatetix.mscope.viewer.lifecycle.Lifecycle;

import java.text.NumberFormat;

import javax.swing.JComponent;
import javax.swing.KeyStroke;

public interface ViewerContext extends ContextKey, ButtonRegistry, KeyBindingRegistry {

	ViewerContext EMPTY = new ViewerContext() {

		@Override
		public <V, P extends Property<V>> PropertyBinding<ContextKey, V> bindProperty(
				PropertyKey<V, P> key) {
			throw new UnsupportedOperationException();
		}

		@Override
		public Overlay setDocument(
				ObservableValue<MediaSetCatalog> docCatalog) {
			return Overlay.EMPTY;
		}

		@Override
		public Overlay openWindow(String key, JComponent component,
				WindowModel windowModel, Action viewAction2) {
			throw new UnsupportedOperationException();
		}

		@Override
		public Overlay addStatus(String key,
				ObservableValue<String> status) {
			throw new UnsupportedOperationException();
		}

		@Override
		public Overlay addSlideContent(String key,
				ObservableValue<SlideContent> slideContent) {
			return Overlay.EMPTY;
		}

		@Override
		public Overlay addPanel(String key,
				JComponent component) {
			return Overlay.EMPTY;
		}

		@Override
		public Lifecycle getInitLifecycle() {
			throw new UnsupportedOperationException();
		}

		@Override
		public Lifecycle getExitLifecycle() {
			throw new UnsupportedOperationException();
		}

		@Override
		public ObservableValue<MediaSetCatalog> getDocumentSource() {
			return new FixedValue<MediaSetCatalog>(MediaSetCatalog.EMPTY);
		}

		@Override
		public Lookup<MediaRequest, ObservableValue<DisplayedSlideDescription>> getSlideDescriptions() {
			return new Lookup.ConstantHolder<MediaRequest, ObservableValue<DisplayedSlideDescription>>(
					new FixedValue<DisplayedSlideDescription>(DisplayedSlideDescription.EMPTY));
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
			return new FixedValue<Boolean>(false);
		}

		@Override
		public ObservableValue<WindowContext> getActiveWindowContext() {
			return new FixedValue<WindowContext>(WindowContext.EMPTY);
		}

		@Override
		public ObservableValue<ApplicationState> getApplicationState() {
			return new FixedValue<ApplicationState>(ApplicationState.EMPTY);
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
				ObservableValue<Boolean> active) {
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

		public ObservableValue<MediaSetItem> getMediaSetItem() {
			return ImageViewContext.EMPTY.getMediaSetItem();
		}

		public ObservableValue<DisplayedSlideDescription> getSlideDescription() {
			return ImageViewContext.EMPTY.getSlideDescription();
		}

		public ObservableValue<ImageData> getImageData() {
			return ImageViewContext.EMPTY.getImageData();
		}

		public ObservableValue<ImageDisplayCallback> getDisplayCallback() {
			return ImageViewContext.EMPTY.getDisplayCallback();
		}

		public ObservableValue<SlideContent> getSlideContent() {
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

		public void reportError(String shortMessage, String longMessage, Exception e) {}
	};

	<V, P extends Property<V>> PropertyBinding<ContextKey, V> bindProperty(
			PropertyKey<V, P> cpProp);

	Overlay setDocument(ObservableValue<MediaSetCatalog> window);

	Overlay openWindow(String key, JComponent component,
			WindowModel windowModel, Action viewAction2);

	Overlay addStatus(String key, ObservableValue<String> status);

	Overlay addSlideContent(String key,
			ObservableValue<SlideContent> sc);

	Overlay addPanel(String key,
			JComponent component);

	Lifecycle getInitLifecycle();

	Lifecycle getExitLifecycle();

	ObservableValue<MediaSetCatalog> getDocumentSource();

	Lookup<MediaRequest, ObservableValue<DisplayedSlideDescription>> getSlideDescriptions();

	com.quatetix.mscope.commonviewer.common.mediacomm.MediaChannel getMediaChannel();

	ViewerModule getViewerModule();

	SessionProvider getSessionProvider();

	DisplayMode getDisplayMode();

	DisplayMode getAlternateDisplayMode();

	ObservableCollection<Boolean> getBusyFlag();

	ObservableValue<WindowContext> getActiveWindowContext();

	ObservableValue<ApplicationState> getApplicationState();

	com.quatetix.mscope.emapiclient.provider.ConnectionProvider getConnectionProvider();

	NumberFormat getNumberFormat();
}

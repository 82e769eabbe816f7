/*
 * Acts as the application-level viewer context. It hands out the injected services, and it adds
 * windows, buttons, key bindings and status segments through the viewer UI. It also keeps a set of
 * scoped channels whose values follow the active window. The constructor creates five value
 * channels and a selection channel, registers each in the registry and appends each to the
 * listener list; link, unlink and switchTo then go over that list in order. A change of the
 * active-viewport parameter calls switchTo, so the application's own scope shows the active
 * window's values. Image views feed the channels through registerListener and stop through
 * unregisterListener, and actions live in a key map whose fallback forwards to the active window.
 */
package com.quatetix.mscope.viewer.context.application.impl;

import annotation.actions.TaskSink;
import annotation.actions.Lookup;
import annotation.actions.MediaRequest;
import core.ValuePort;
import annotation.actions.Observable2;
import annotation.actions.ObservableCollection;
import core.ObservableDelegate;
import annotation.actions.ValueListener;
import annotation.actions.ValueWrapper;
import core.ChannelPort;
import core.ErrorHandler;
import core.ValueChannelDescriptor;
import core.ChannelDescriptor;
import annotation.actions.MediaSetCatalog;
import annotation.actions.Model;
import core.Selection;
import core.SelectionChannel;
import core.ParameterObservable;
import core.ScopedBinding;
import core.ScopeListener;
import core.ScopedValue;
import core.ScopedChannel;
import annotation.actions.SlideContent;
import annotation.actions.ImageData;
import annotation.actions.ViewerContext;
import annotation.actions.WindowContext;
import annotation.actions.SlideLoaderFactory;
import annotation.actions.ViewerSettings;
import core.AbstractContext;

import com.quatetix.mscope.common.Disposable;
import com.quatetix.mscope.common.Overlay;
import com.quatetix.mscope.commonviewer.common.actionng.Action;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;
import com.quatetix.mscope.commonviewer.common.basic.ImageDisplayCallback;
import com.quatetix.mscope.commonviewer.common.event.EventBus;
import com.quatetix.mscope.commonviewer.common.event.ViewerEvents;
import com.quatetix.mscope.commonviewer.common.view.Threads;
import com.quatetix.mscope.commonviewer.common.view.rendering.ImageDisplayMeasurementNumberFormat;
import com.quatetix.mscope.viewer.context.application.impl.status.ProgressStatusViewSegment;
import com.quatetix.mscope.viewer.context.application.impl.status.StatusElementPosition;
import com.quatetix.mscope.viewer.context.application.impl.status.StatusViewSegment;
import com.quatetix.mscope.viewer.context.application.impl.status.TextStatusViewSegment;
import com.quatetix.mscope.viewer.context.application.impl.ui.ViewerUI;

import java.text.NumberFormat;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.KeyStroke;

import org.apache.log4j.Logger;

public class ViewerApplicationContext extends AbstractContext implements ViewerContext, Disposable {
  /**
   * The logger category is the ViewerContext interface rather than this class, so entries appear
   * under that name.
   */
  private static final Logger logger = Logger.getLogger(ViewerContext.class);
  private final com.quatetix.mscope.common.ButtonRegistry listenerRegistry = new com.quatetix.mscope.common.ButtonRegistry();
  /**
   * Every scoped channel, in the order it was added; link, unlink and switchTo walk this list
   * front to back, so this order is the order in which channels are reached.
   */
  private final List<ScopedBinding<com.quatetix.mscope.commonviewer.common.basic.ContextKey, ?>> listeners = new LinkedList<ScopedBinding<com.quatetix.mscope.commonviewer.common.basic.ContextKey, ?>>();
  private final ViewerSettings application;
  private final ViewerUI viewerUI;
  private final ComponentHost statusBar;
  private final com.quatetix.mscope.viewer.lifecycle.ViewerLifecycle primaryLifecycle;
  private final com.quatetix.mscope.viewer.lifecycle.ViewerLifecycle secondaryLifecycle;
  private final com.quatetix.mscope.emapiclient.provider.ConnectionProvider clientProvider;
  private final com.quatetix.mscope.commonviewer.common.mediacomm.MediaChannel mediaComm;
  private final TaskSink primaryScope;
  private final TaskSink secondaryScope;
  private final com.quatetix.mscope.common.resources.space.memory.MemoryMonitor memoryMonitor;
  private final com.quatetix.mscope.commonviewer.common.event.EventManager eventBus;
  private final NumberFormat primaryFormat;
  private final NumberFormat secondaryFormat;

  private final SelectionChannel<com.quatetix.mscope.commonviewer.common.basic.ContextKey> selectionSource;
  private final ScopedChannel<com.quatetix.mscope.commonviewer.common.basic.ContextKey, Observable2<ImageData>, ValuePort<ImageData>> mainChannel;
  private final ScopedChannel<com.quatetix.mscope.commonviewer.common.basic.ContextKey, Observable2<com.quatetix.mscope.common.mediaset.MediaSetItem>, ValuePort<com.quatetix.mscope.common.mediaset.MediaSetItem>> mediaSetChannel;
  private final ScopedChannel<com.quatetix.mscope.commonviewer.common.basic.ContextKey, Observable2<DisplayedSlideDescription>, ValuePort<DisplayedSlideDescription>> slideChannel;
  private final ScopedChannel<com.quatetix.mscope.commonviewer.common.basic.ContextKey, Observable2<ImageDisplayCallback>, ValuePort<ImageDisplayCallback>> basicChannel;
  private final com.quatetix.mscope.emapiclient.provider.ClientGateway clientGateway;
  private final ScopedChannel<com.quatetix.mscope.commonviewer.common.basic.ContextKey, Observable2<SlideContent>, ValuePort<SlideContent>> progressChannel;
  private final Observable2<WindowContext> modeState;
  private final Observable2<ViewportGrid> panelState;
  private final ObservableDelegate<MediaSetCatalog> actionSubject;
  /**
   * Always this instance; it owns every channel created here and is the destination of the
   * one-argument link and unlink.
   */
  private final com.quatetix.mscope.commonviewer.common.basic.ContextKey self;
  private final SlideLoaderFactory pageProvider;
  /**
   * Single handler slot read by reportError; while it is null, reported errors are dropped.
   */
  private ErrorHandler errorHandler;
  /**
   * Not final so that destroy can drop it after detaching it from modeState. Each new active
   * window switches all channels, with this context passed as the previous scope.
   */
  private ValueListener<WindowContext> modeObserver = new ValueListener<WindowContext>() {
    @Override
    public void valueChanged(Observable2<WindowContext> sender, WindowContext current) {
      switchTo(self, current);
    }
  };

  @SuppressWarnings("unchecked")
  public ViewerApplicationContext(
          final ViewerSettings application,
          final ViewerUI viewerUI,
          final Model<ViewerParameter> parameters,
          final com.quatetix.mscope.viewer.lifecycle.ViewerLifecycle primaryLifecycle,
          final com.quatetix.mscope.viewer.lifecycle.ViewerLifecycle secondaryLifecycle,
          final com.quatetix.mscope.emapiclient.provider.ConnectionProvider clientProvider,
          final com.quatetix.mscope.commonviewer.common.mediacomm.MediaChannel mediaComm,
          final ObservableDelegate<MediaSetCatalog> actionSubject,
          final SlideLoaderFactory pageProvider,
          final com.quatetix.mscope.emapiclient.provider.ClientGateway clientGateway,
          final TaskSink primaryScope,
          final TaskSink secondaryScope,
          final com.quatetix.mscope.common.resources.space.memory.MemoryMonitor memoryMonitor,
          final com.quatetix.mscope.commonviewer.common.event.EventManager eventBus,
          final ComponentHost statusBar) {
    this.application = application;
    this.viewerUI = viewerUI;
    this.primaryLifecycle = primaryLifecycle;
    this.secondaryLifecycle = secondaryLifecycle;
    this.clientProvider = clientProvider;
    this.mediaComm = mediaComm;
    this.actionSubject = actionSubject;
    this.pageProvider = pageProvider;
    this.clientGateway = clientGateway;
    this.primaryScope = primaryScope;
    this.secondaryScope = secondaryScope;
    this.memoryMonitor = memoryMonitor;
    this.eventBus = eventBus;
    this.statusBar = statusBar;
    // self must be set before the channels below, because createValueChannel and
    // createSelectionSource pass it as their owner.
    self = this;
    // Each channel starts from its type's empty value, is registered in the registry and is
    // appended to listeners.
    mainChannel = listenerRegistry.register(createValueChannel(ImageData.EMPTY));
    listeners.add(mainChannel);
    mediaSetChannel = listenerRegistry.register(createValueChannel(com.quatetix.mscope.common.mediaset.MediaSetItem.EMPTY));
    listeners.add(mediaSetChannel);
    slideChannel = listenerRegistry.register(createValueChannel(DisplayedSlideDescription.NONE));
    listeners.add(slideChannel);
    basicChannel = listenerRegistry.register(createValueChannel(ImageDisplayCallback.NONE));
    listeners.add(basicChannel);
    progressChannel = listenerRegistry.register(createValueChannel(SlideContent.NONE));
    listeners.add(progressChannel);
    selectionSource = listenerRegistry.register(createSelectionSource());
    listeners.add(selectionSource);
    // The active window comes from activeViewportParameter of the parameters model; panelState
    // below reads viewportGridParameter in the same way.
    modeState = listenerRegistry.register(new ParameterObservable(ViewerParameter.activeViewportParameter, parameters));
    // The listener is attached before the first switch so that later changes of the active
    // viewport are followed. The explicit switchTo then aligns all the channels created above with
    // the current window; otherwise they would stay unswitched until the first change.
    modeState.addListener(modeObserver);
    switchTo(self, modeState.get());
    panelState = listenerRegistry.register(new ParameterObservable(ViewerParameter.viewportGridParameter, parameters));
    // Both formats read getSlideDescription, which is slideChannel's value in this scope, so they
    // must come after slideChannel exists and after the initial switch.
    primaryFormat = ImageDisplayMeasurementNumberFormat.distanceFormat(application.getDisplaySettings(), getSlideDescription());
    secondaryFormat = ImageDisplayMeasurementNumberFormat.areaFormat(application.getDisplaySettings(), getSlideDescription());
  }

  @Override
  public void destroy() {
    // Detaching from modeState first keeps a late window change from switching channels that are
    // being torn down.
    modeState.removeListener(modeObserver);
    modeObserver = null;
    listeners.clear();
    listenerRegistry.destroy();
  }

  @Override
  public <V, P extends ChannelPort<V>> ScopedValue<com.quatetix.mscope.commonviewer.common.basic.ContextKey, V> bindProperty(
          final ChannelDescriptor<V, P> channel) {
    // A channel bound later joins the same list, so later links and switches reach it too.
    final ScopedChannel<com.quatetix.mscope.commonviewer.common.basic.ContextKey, V, P> created = listenerRegistry.register(
            createChannelFor(channel));
    listeners.add(created);
    // Disposing this overlay takes the channel out of listeners, so it no longer receives link,
    // unlink or switch calls.
    listenerRegistry.register(new Overlay() {
      @Override
      public void dispose() {
        listeners.remove(created);
      }
    });
    // the application shows the active window's value of the channel too
    created.beforeSwitch(modeState.get());
    // Runs the same two steps as switchTo, beforeSwitch then switchTo, but for this one channel
    // and with self as the previous scope.
    created.switchTo(self, modeState.get());
    return created;
  }

  @Override
  public Overlay openWindow(
          final String name,
          final JComponent component,
          final com.quatetix.mscope.commonviewer.common.view.windows.WindowModel windowModel,
          final Action action) {
    return viewerUI.addWindow(name, component, windowModel, action);
  }

  @Override
  public Overlay addButton(
          final String name,
          final Action action) {
    return viewerUI.addAction(name, action);
  }

  @Override
  public Overlay addToggleButton(
          final String name,
          final Action action,
          final Observable2<Boolean> enabled) {
    return viewerUI.addGuardedAction(name, action, enabled);
  }

  @Override
  public Overlay addButton(String name, Action action, int row, int column) {
    return viewerUI.addActionAt(name, action, row, column);
  }

  @Override
  public Overlay addKeyBinding(final KeyStroke stroke, final Action action) {
    return Threads.bindKeyStroke(stroke, action, viewerUI);
  }

  @Override
  public Overlay addStatus(final String name, final Observable2<String> text) {

    // Only the segment named messages goes to the centre of the status bar; every other name goes
    // east, so addStatus("zoom", t) is placed EAST.
    return addStatusSegment(
            new TextStatusViewSegment(text),
            "messages".equals(name) ? StatusElementPosition.CENTER : StatusElementPosition.EAST);
  }

  @Override
  public Overlay addSlideContent(final String name, final Observable2<SlideContent> progress) {
    return addStatusSegment(
            new ProgressStatusViewSegment(progress),
            StatusElementPosition.EAST);
  }

  private Overlay addStatusSegment(
          final StatusViewSegment segment,
          final StatusElementPosition elementPosition) {
    // The handle wraps the UI's own removal handle, and onRemove adds the segment's destroy when
    // the status entry is removed.
    return new Overlay.Handle(viewerUI.addStatusSegment(segment, elementPosition)) {
      @Override
      protected void onRemove() {
        segment.destroy();
      }
    };
  }

  @Override
  public Overlay addPanel(String name, JComponent component) {
    // Panels become tabs of the component host held in statusBar, not windows of the viewer UI.
    return statusBar.addTab(name, component);
  }

  @Override
  public com.quatetix.mscope.viewer.lifecycle.ViewerLifecycle getExitLifecycle() {
    return secondaryLifecycle;
  }

  @Override
  public com.quatetix.mscope.viewer.lifecycle.ViewerLifecycle getInitLifecycle() {
    return primaryLifecycle;
  }

  @Override
  public com.quatetix.mscope.commonviewer.common.mediacomm.MediaChannel getMediaChannel() {
    return mediaComm;
  }

  @Override
  public ViewerSettings getSettings() {
    return application;
  }

  @Override
  public com.quatetix.mscope.emapiclient.provider.ConnectionProvider getConnectionProvider() {
    return clientProvider;
  }

  // Only offered when the application allows it and more than 500 MB are reported by the memory monitor.
  @Override
  public ObservableCollection<Boolean> getBusyFlag() {
    // Evaluated once per call, so the wrapper holds a fixed Boolean that does not follow later
    // changes of the setting or of memory. The threshold is 500,000,000 bytes, and a maximum of
    // exactly that amount yields false. With caching disabled, the memory monitor is not
    // consulted.
    return (ObservableCollection) new ValueWrapper<Boolean>(getSettings().isCacheEnabled() && memoryMonitor.getMaxMemory() > 500L * 1000L * 1000L);
  }

  @Override
  public Observable2<WindowContext> getActiveWindowContext() {
    return modeState;
  }

  @Override
  public Observable2<ViewportGrid> getViewportLayout() {
    return panelState;
  }

  @Override
  public annotation.actions.Preferences getPreferences() {
    // Built anew from the current settings on each call.
    return new annotation.actions.Preferences(getSettings());
  }

  /** The views are navigated by the user alone: no other viewer leads them. */
  @Override
  public ObservableCollection<Boolean> getCanvasLock() {
    return new ValueWrapper<Boolean>(true);
  }

  /** The viewers of the viewport grid. */
  @Override
  public Observable2<ViewerList> getSyncGroup() {
    // Each call creates another observable, registers it in the registry and attaches a listener
    // to panelState; that listener stays until the observable's destroy, so a caller should keep
    // one instance instead of calling this repeatedly.
    return listenerRegistry.register(new annotation.actions.AbstractObservable<ViewerList>() {
      private final ValueListener<ViewportGrid> gridListener = new ValueListener<ViewportGrid>() {
        @Override
        public void valueChanged(Observable2<ViewportGrid> source, ViewportGrid value) {
          // Any grid change is reported, even one that leaves the panel list the same.
          notifyChanged();
        }
      };

      {
        panelState.addListener(gridListener);
      }

      @Override
      public ViewerList get() {
        // Each read builds a fresh ViewerList of the grid's current panels.
        return new ViewerList(panelState.get().getPanels());
      }

      @Override
      public void destroy() {
        panelState.removeListener(gridListener);
        super.destroy();
      }
    });
  }

  public com.quatetix.mscope.emapiclient.provider.ClientGateway getClientGateway() {
    return clientGateway;
  }

  @Override
  public TaskSink getTaskSink() {
    return primaryScope;
  }

  @Override
  public TaskSink getSecondaryTaskSink() {
    return secondaryScope;
  }

  /**
   * Only one handler is held, so registering another replaces the previous one.
   */
  public Overlay registerErrorHandler(final ErrorHandler handler) {
    errorHandler = handler;
    return new Overlay() {
      @Override
      public void dispose() {
        // Clears the slot only while this handler is still the current one, so disposing an older
        // registration leaves a newer handler in place.
        if (errorHandler == handler) {
          errorHandler = null;
        }
      }
    };
  }

  @Override
  public void reportError(String message, String details, Exception exception) {
    // Read once into a local, so the null check and the call both see the same handler even if
    // dispose runs in between.
    ErrorHandler current = errorHandler;
    // Without a handler, the error is dropped and nothing is logged.
    if (current != null) {
      try {
        current.handleError(message, details, exception);
      } catch (Exception e) {
        // A failing handler is logged with the original message and the handler's own exception;
        // the reported exception is not logged here.
        logger.error(message, e);
      }
    }

  }

  @Override
  public EventBus getEventBus() {
    return eventBus;
  }

  @Override
  public ViewerEvents getViewerEvents() {
    // One EventManager serves as both the EventBus and the ViewerEvents.
    return eventBus;
  }

  @Override
  public NumberFormat getNumberFormat() {
    return primaryFormat;
  }

  public void link(com.quatetix.mscope.commonviewer.common.basic.ContextKey source) {
    // Links source into this application's own scope.
    link(source, self);
  }

  public void unlink(com.quatetix.mscope.commonviewer.common.basic.ContextKey source) {
    unlink(source, self);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void link(com.quatetix.mscope.commonviewer.common.basic.ContextKey source, com.quatetix.mscope.commonviewer.common.basic.ContextKey destination) {
    // Each entry is a ScopedBinding viewed through a raw cast as a ScopeListener, and calls go out
    // in list order.
    for (ScopeListener listener : (List<ScopeListener>) (List) listeners) {
      listener.link(source, destination);
    }
  }

  @Override
  @SuppressWarnings("unchecked")
  public void unlink(com.quatetix.mscope.commonviewer.common.basic.ContextKey source, com.quatetix.mscope.commonviewer.common.basic.ContextKey destination) {
    for (ScopeListener listener : (List<ScopeListener>) (List) listeners) {
      listener.unlink(source, destination);
    }
  }

  @Override
  @SuppressWarnings("unchecked")
  public void switchTo(com.quatetix.mscope.commonviewer.common.basic.ContextKey previous, com.quatetix.mscope.commonviewer.common.basic.ContextKey next) {
    // Every listener is prepared before any of them performs the switch.
    for (ScopeListener listener : (List<ScopeListener>) (List) listeners) {
      listener.beforeSwitch(next);
    }
    for (ScopeListener listener : (List<ScopeListener>) (List) listeners) {
      // previous and next are passed on unchanged; the mode listener always passes self as
      // previous.
      listener.switchTo(previous, next);
    }
  }

  @SuppressWarnings("unchecked")
  public SelectionChannel<com.quatetix.mscope.commonviewer.common.basic.ContextKey> getSelectionSource() {
    return selectionSource;
  }

  public ScopedValue<com.quatetix.mscope.commonviewer.common.basic.ContextKey, Observable2<ImageData>> getMainChannel() {
    return mainChannel;
  }

  @Override
  public Overlay setDocument(final Observable2<MediaSetCatalog> catalog) {
    // Only one catalog source is held, and dispose clears whatever source is current, even one set
    // by a later setDocument.
    actionSubject.setSource(catalog);
    return new Overlay() {
      @Override
      public void dispose() {
        actionSubject.clearSource();
      }
    };
  }

  public ScopedValue<com.quatetix.mscope.commonviewer.common.basic.ContextKey, Observable2<com.quatetix.mscope.common.mediaset.MediaSetItem>> getMediaSetChannel() {
    return mediaSetChannel;
  }

  public ScopedValue<com.quatetix.mscope.commonviewer.common.basic.ContextKey, Observable2<DisplayedSlideDescription>> getSlideChannel() {
    return slideChannel;
  }

  public ScopedValue<com.quatetix.mscope.commonviewer.common.basic.ContextKey, Observable2<ImageDisplayCallback>> getBasicChannel() {
    return basicChannel;
  }

  public ScopedValue<com.quatetix.mscope.commonviewer.common.basic.ContextKey, Observable2<SlideContent>> getProgressChannel() {
    return progressChannel;
  }

  @Override
  public Observable2<MediaSetCatalog> getDocumentSource() {
    return actionSubject;
  }

  @Override
  public Lookup<MediaRequest, Observable2<DisplayedSlideDescription>> getSlideDescriptions() {
    // pageProvider is handed out through a raw cast, so it has to work as a lookup from media
    // requests to slide-description observables.
    return (Lookup) pageProvider;
  }

  protected <T> ScopedChannel<com.quatetix.mscope.commonviewer.common.basic.ContextKey, Observable2<T>, ValuePort<T>> createValueChannel(T value) {
    // The channel is owned by self and starts with value as its default; for example, mainChannel
    // starts with ImageData.EMPTY.
    return new ScopedChannel<com.quatetix.mscope.commonviewer.common.basic.ContextKey, Observable2<T>, ValuePort<T>>(
            self,
            new ValueChannelDescriptor<T>(value));
  }

  protected <V, P extends ChannelPort<V>> ScopedChannel<com.quatetix.mscope.commonviewer.common.basic.ContextKey, V, P> createChannelFor(
          ChannelDescriptor<V, P> channel) {
    return new ScopedChannel<com.quatetix.mscope.commonviewer.common.basic.ContextKey, V, P>(self, channel);
  }

  protected SelectionChannel<com.quatetix.mscope.commonviewer.common.basic.ContextKey> createSelectionSource() {
    return new SelectionChannel<com.quatetix.mscope.commonviewer.common.basic.ContextKey>(self);
  }

  public Selection getSelection() {
    return getSelectionSource();
  }

  /**
   * Holds both plain actions and dispatchers, keyed by the action's key or by an ActionType;
   * lookups tell them apart with instanceof. ConcurrentHashMap rejects null keys and null values.
   */
  private final java.util.Map<Object, com.quatetix.mscope.commonviewer.common.actionng.ActionEvent2> actions = new java.util.concurrent.ConcurrentHashMap<Object, com.quatetix.mscope.commonviewer.common.actionng.ActionEvent2>();

  @Override
  public Overlay registerAction(final com.quatetix.mscope.commonviewer.common.actionng.ActionEvent2 action) {
    // The action must also be an ActionEntry, or the cast throws ClassCastException before
    // anything is stored.
    final Object key = ((annotation.actions.ActionEntry<?>) action).getKey();
    // A second action with the same key replaces the first.
    actions.put(key, action);
    return new Overlay() {
      @Override
      public void dispose() {
        // The two-argument remove deletes the entry only while it still maps to this action, so
        // disposing a replaced registration keeps the newer one.
        actions.remove(key, action);
      }
    };
  }

  @Override
  public Action getAction(com.quatetix.mscope.commonviewer.common.actionng.ActionKey key) {
    Object action = actions.get(key);
    // A missing key and an entry that is not an Action both yield Action.EMPTY, never null.
    return action instanceof Action ? (Action) action : Action.EMPTY;
  }

  @Override
  @SuppressWarnings("unchecked")
  public <T> com.quatetix.mscope.commonviewer.common.actionng.ActionDispatcher<T> getDispatcher(com.quatetix.mscope.commonviewer.common.actionng.ActionType<T> type) {
    Object dispatcher = actions.get(type);
    // A dispatcher registered for this type wins; otherwise every call creates a new forwarding
    // dispatcher.
    return dispatcher instanceof com.quatetix.mscope.commonviewer.common.actionng.ActionDispatcher
        ? (com.quatetix.mscope.commonviewer.common.actionng.ActionDispatcher<T>) dispatcher
        : new ActiveWindowDispatcher<T>(type);
  }

  /** An action of the image views that the application hands on to the image view of the active window. */
  private class ActiveWindowDispatcher<T> implements com.quatetix.mscope.commonviewer.common.actionng.ActionDispatcher<T> {
    private final com.quatetix.mscope.commonviewer.common.actionng.ActionType<T> type;

    ActiveWindowDispatcher(com.quatetix.mscope.commonviewer.common.actionng.ActionType<T> type) {
      this.type = type;
    }

    @SuppressWarnings("unchecked")
    private com.quatetix.mscope.commonviewer.common.actionng.ActionDispatcher<T> resolve() {
      // The window is looked up on every call, so the dispatcher follows changes of the active
      // window without being recreated.
      final WindowContext window = getActiveWindowContext().get();
      final com.quatetix.mscope.commonviewer.common.actionng.ActionDispatcher<T> dispatcher
          = window == null ? null : window.getDispatcher(type);
      // If the window has no dispatcher, or has only another ActiveWindowDispatcher, EMPTY is
      // used, so forwarding stops after one step instead of passing from one forwarder to the
      // next.
      return dispatcher == null || dispatcher instanceof ActiveWindowDispatcher
          ? com.quatetix.mscope.commonviewer.common.actionng.ActionDispatcher.EMPTY : dispatcher;
    }

    @Override
    public void dispatch(T value, String source) {
      resolve().dispatch(value, source);
    }

    @Override
    public boolean isEnabled(String source) {
      return resolve().isEnabled(source);
    }

    @Override
    public String getToolTipText(String source) {
      return resolve().getToolTipText(source);
    }

    @Override
    public void addObserver(annotation.actions.SlideSetObserver<com.quatetix.mscope.commonviewer.common.actionng.ActionEvent2> observer) {
    }

    @Override
    public void removeObserver(annotation.actions.SlideSetObserver<com.quatetix.mscope.commonviewer.common.actionng.ActionEvent2> observer) {
    }
  }

  @Override
  public Observable2<com.quatetix.mscope.common.mediaset.MediaSetItem> getMediaSetItem() {
    // Reads the channel in this application's scope, which carries the active window's value after
    // each switch.
    return mediaSetChannel.get(self);
  }

  @Override
  public Observable2<DisplayedSlideDescription> getSlideDescription() {
    return slideChannel.get(self);
  }

  @Override
  public Observable2<ImageData> getImageData() {
    return mainChannel.get(self);
  }

  @Override
  public Observable2<ImageDisplayCallback> getDisplayCallback() {
    return basicChannel.get(self);
  }

  @Override
  public Observable2<SlideContent> getSlideContent() {
    return progressChannel.get(self);
  }

  // The image view publishes its values in its own scope, which its window shows.
  @Override
  public Overlay registerListener(annotation.actions.ImageViewContext display) {
    // Each port for the display's scope takes the display's own observable as its source; linking
    // the display to its window afterwards lets the window's scope show these values.
    mainChannel.getPort(display).setSource(display.getImageData());
    mediaSetChannel.getPort(display).setSource(display.getMediaSetItem());
    slideChannel.getPort(display).setSource(display.getSlideDescription());
    basicChannel.getPort(display).setSource(display.getDisplayCallback());
    progressChannel.getPort(display).setSource(display.getSlideContent());
    link(display, display.getWindowContext());
    // Disposing the returned Overlay.EMPTY undoes nothing, so unregisterListener must be called to
    // detach the display.
    return Overlay.EMPTY;
  }

  @Override
  public void unregisterListener(annotation.actions.ImageViewContext display) {
    // Undoes registerListener in reverse order: the link is removed first, and then the sources
    // are cleared to null.
    unlink(display, display.getWindowContext());
    mainChannel.getPort(display).setSource(null);
    mediaSetChannel.getPort(display).setSource(null);
    slideChannel.getPort(display).setSource(null);
    basicChannel.getPort(display).setSource(null);
    progressChannel.getPort(display).setSource(null);
  }

  @Override
  public annotation.actions.ViewerModule getViewerModule() {
    return annotation.actions.ViewerModule.EMPTY;
  }

  @Override
  public com.quatetix.mscope.emapiclient.provider.SessionProvider getSessionProvider() {
    return com.quatetix.mscope.emapiclient.provider.SessionProvider.EMPTY;
  }

  @Override
  public annotation.actions.DisplayMode getDisplayMode() {
    return annotation.actions.DisplayMode.DEFAULT;
  }

  @Override
  public annotation.actions.DisplayMode getAlternateDisplayMode() {
    return annotation.actions.DisplayMode.DEFAULT;
  }

  @Override
  public Observable2<ApplicationState> getApplicationState() {
    // A new wrapper of ApplicationState.EMPTY on each call.
    return new ValueWrapper<ApplicationState>(ApplicationState.EMPTY);
  }

  @Override
  public com.quatetix.mscope.emapiclient.provider.ProductionProvider getProductionSettings() {
    return clientGateway.getProductionProvider();
  }

  @Override
  public ObservableCollection<ThumbnailSource> getViewerModel() {
    return new ObservableCollection<ThumbnailSource>() {
      @Override
      public ThumbnailSource get() {
        // The active window is captured when get is called. Later image requests go to that window
        // even if another becomes active, and a window must be active at that moment for
        // requestImage to work.
        final WindowContext window = getActiveWindowContext().get();
        return new ThumbnailSource() {
          @Override
          public void requestImage(annotation.actions.ImageRequest.ImageCallback callback) {
            window.getImageViewContext().getImageSource().requestImage(callback);
          }
        };
      }
    };
  }

  @Override
  public com.quatetix.mscope.emapiclient.provider.ProductionTarget getProductionTarget() {
    return clientGateway.getProductionTarget();
  }
}

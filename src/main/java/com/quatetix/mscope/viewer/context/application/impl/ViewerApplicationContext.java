package com.quatetix.mscope.viewer.context.application.impl;

import annotation.actions.TaskSink;
import core.ValueMapper;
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
import core.ViewerApplication;
import core.AbstractContext;
import core.ApplicationContext;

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

public class ViewerApplicationContext extends AbstractContext implements ApplicationContext, Disposable {
  private static final Logger logger = Logger.getLogger(ViewerContext.class);
  private final com.quatetix.mscope.common.ButtonRegistry listenerRegistry = new com.quatetix.mscope.common.ButtonRegistry();
  private final List<ScopedBinding<com.quatetix.mscope.commonviewer.common.basic.ContextKey, ?>> listeners = new LinkedList<ScopedBinding<com.quatetix.mscope.commonviewer.common.basic.ContextKey, ?>>();
  private final ViewerApplication application;
  private final ViewerUI viewerUI;
  private final ComponentHost statusBar;
  private final com.quatetix.mscope.viewer.lifecycle.ViewerLifecycle primaryLifecycle;
  private final com.quatetix.mscope.viewer.lifecycle.ViewerLifecycle secondaryLifecycle;
  private final com.quatetix.mscope.emapiclient.provider.ClientProvider clientProvider;
  private final com.quatetix.mscope.commonviewer.common.mediacomm.MediaCommunication mediaComm;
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
  private final Observable2<ViewportLayout> panelState;
  private final ObservableDelegate<MediaSetCatalog> actionSubject;
  private final com.quatetix.mscope.commonviewer.common.basic.ContextKey self;
  private final SlideLoaderFactory pageProvider;
  private ErrorHandler errorHandler;
  private ValueListener<WindowContext> modeObserver = new ValueListener<WindowContext>() {
    @Override
    public void valueChanged(Observable2<WindowContext> sender, WindowContext current) {
      switchTo(current, self);
    }
  };

  @SuppressWarnings("unchecked")
  public ViewerApplicationContext(
          final ViewerApplication application,
          final ViewerUI viewerUI,
          final Model<ViewerParameter> parameters,
          final com.quatetix.mscope.viewer.lifecycle.ViewerLifecycle primaryLifecycle,
          final com.quatetix.mscope.viewer.lifecycle.ViewerLifecycle secondaryLifecycle,
          final com.quatetix.mscope.emapiclient.provider.ClientProvider clientProvider,
          final com.quatetix.mscope.commonviewer.common.mediacomm.MediaCommunication mediaComm,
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
    self = this;
    mainChannel = listenerRegistry.register(createValueChannel(ImageData.NONE));
    listeners.add(mainChannel);
    mediaSetChannel = listenerRegistry.register(createValueChannel(com.quatetix.mscope.common.mediaset.MediaSetItem.NONE));
    listeners.add(mediaSetChannel);
    slideChannel = listenerRegistry.register(createValueChannel(DisplayedSlideDescription.NONE));
    listeners.add(slideChannel);
    basicChannel = listenerRegistry.register(createValueChannel(ImageDisplayCallback.NONE));
    listeners.add(basicChannel);
    progressChannel = listenerRegistry.register(createValueChannel(SlideContent.NONE));
    listeners.add(progressChannel);
    selectionSource = listenerRegistry.register(createSelectionSource());
    listeners.add(selectionSource);
    modeState = listenerRegistry.register(new ParameterObservable(ViewerParameter.activeViewportParameter, parameters));
    modeState.addListener(modeObserver);
    switchTo(modeState.get(), self);
    panelState = listenerRegistry.register(new ParameterObservable(ViewerParameter.viewportGridParameter, parameters));
    primaryFormat = ImageDisplayMeasurementNumberFormat.distanceFormat(application.getDisplaySettings(), getMeasurementContext());
    secondaryFormat = ImageDisplayMeasurementNumberFormat.areaFormat(application.getDisplaySettings(), getMeasurementContext());
  }

  @Override
  public void destroy() {
    modeState.removeListener(modeObserver);
    modeObserver = null;
    listeners.clear();
    listenerRegistry.destroy();
  }

  @Override
  public <V, P extends ChannelPort<V>> ScopedValue<com.quatetix.mscope.commonviewer.common.basic.ContextKey, V> registerChannel(
          final ChannelDescriptor<V, P> channel) {
    final ScopedChannel<com.quatetix.mscope.commonviewer.common.basic.ContextKey, V, P> created = listenerRegistry.register(
            createChannelFor(channel));
    listeners.add(created);
    listenerRegistry.register(new Overlay() {
      @Override
      public void dispose() {
        listeners.remove(created);
      }
    });
    return created;
  }

  @Override
  public Overlay addWindow(
          final String name,
          final JComponent component,
          final com.quatetix.mscope.commonviewer.common.view.windows.WindowPlacement windowModel,
          final Action action) {
    return viewerUI.addWindow(name, component, windowModel, action);
  }

  @Override
  public Overlay addAction(
          final String name,
          final Action action) {
    return viewerUI.addAction(name, action);
  }

  @Override
  public Overlay addGuardedAction(
          final String name,
          final Action action,
          final Observable2<Boolean> enabled) {
    return viewerUI.addGuardedAction(name, action, enabled);
  }

  @Override
  public Overlay addActionAt(String name, Action action, int row, int column) {
    return viewerUI.addActionAt(name, action, row, column);
  }

  @Override
  public Overlay bindKey(final KeyStroke stroke, final Action action) {
    return Threads.bindKeyStroke(stroke, action, viewerUI);
  }

  @Override
  public Overlay addTextStatus(final String name, final Observable2<String> text) {

    return addStatusSegment(
            new TextStatusViewSegment(text),
            "messages".equals(name) ? StatusElementPosition.CENTER : StatusElementPosition.EAST);
  }

  @Override
  public Overlay addProgressStatus(final String name, final Observable2<SlideContent> progress) {
    return addStatusSegment(
            new ProgressStatusViewSegment(progress),
            StatusElementPosition.EAST);
  }

  private Overlay addStatusSegment(
          final StatusViewSegment segment,
          final StatusElementPosition elementPosition) {
    return new Overlay.Handle(viewerUI.addStatusSegment(segment, elementPosition)) {
      @Override
      protected void onRemove() {
        segment.destroy();
      }
    };
  }

  @Override
  public Overlay addComponent(String name, JComponent component) {
    return statusBar.addComponent(name, component);
  }

  @Override
  public com.quatetix.mscope.viewer.lifecycle.ViewerLifecycle getSecondaryLifecycle() {
    return secondaryLifecycle;
  }

  @Override
  public com.quatetix.mscope.viewer.lifecycle.ViewerLifecycle getPrimaryLifecycle() {
    return primaryLifecycle;
  }

  @Override
  public com.quatetix.mscope.commonviewer.common.mediacomm.MediaCommunication getMediaCommunication() {
    return mediaComm;
  }

  @Override
  public ViewerApplication getApplication() {
    return application;
  }

  @Override
  public com.quatetix.mscope.emapiclient.provider.ClientProvider getClientProvider() {
    return clientProvider;
  }

  // Only offered when the application allows it and more than 500 MB are reported by the memory monitor.
  @Override
  public ObservableCollection<Boolean> getLargeMemoryMode() {
    return (ObservableCollection) new ValueWrapper<Boolean>(getApplication().isCacheEnabled() && memoryMonitor.getMaxMemory() > 500L * 1000L * 1000L);
  }

  @Override
  public Observable2<WindowContext> getActiveWindowContext() {
    return modeState;
  }

  @Override
  public Observable2<ViewportLayout> getViewportLayout() {
    return panelState;
  }

  @Override
  public com.quatetix.mscope.emapiclient.provider.ClientGateway getClientGateway() {
    return clientGateway;
  }

  @Override
  public TaskSink getPrimaryTaskSink() {
    return primaryScope;
  }

  @Override
  public TaskSink getSecondaryTaskSink() {
    return secondaryScope;
  }

  public Overlay registerErrorHandler(final ErrorHandler handler) {
    errorHandler = handler;
    return new Overlay() {
      @Override
      public void dispose() {
        if (errorHandler == handler) {
          errorHandler = null;
        }
      }
    };
  }

  @Override
  public void reportError(String message, String details, Exception exception) {
    ErrorHandler current = errorHandler;
    if (current != null) {
      try {
        current.handleError(message, details, exception);
      } catch (Exception e) {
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
    return eventBus;
  }

  @Override
  public NumberFormat getDistanceFormat() {
    return primaryFormat;
  }

  public void link(com.quatetix.mscope.commonviewer.common.basic.ContextKey source) {
    link(source, self);
  }

  public void unlink(com.quatetix.mscope.commonviewer.common.basic.ContextKey source) {
    unlink(source, self);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void link(com.quatetix.mscope.commonviewer.common.basic.ContextKey source, com.quatetix.mscope.commonviewer.common.basic.ContextKey destination) {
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
  public Overlay bindMediaSetCatalog(final Observable2<MediaSetCatalog> catalog) {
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
  public Observable2<MediaSetCatalog> getMediaSetCatalog() {
    return actionSubject;
  }

  @Override
  public ValueMapper<MediaRequest, Observable2<DisplayedSlideDescription>> getSlideLoader() {
    return (ValueMapper) pageProvider;
  }

  protected <T> ScopedChannel<com.quatetix.mscope.commonviewer.common.basic.ContextKey, Observable2<T>, ValuePort<T>> createValueChannel(T value) {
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

  @Override
  public Selection getSelection() {
    return getSelectionSource();
  }
}

/*
 * Gathers, for one image view, everything its components reach through the context: the media and
 * slide observables, the view's image data and mouse position, the actions keyed by their key or
 * type, and the listeners, policies and overlays that components add. Most add methods store their
 * argument in a concurrent collection and return an Overlay whose dispose removes that entry, so a
 * component can undo its own additions. Other calls pass through to the ImageView or, for events,
 * errors, buttons and key bindings, to the ViewerContext. Action and dispatcher lookups try the
 * view's own map first and fall back to the viewer context. The named display parameters share one
 * value map keyed by name.
 */
package com.quatetix.mscope.viewer.context.imagedisplay.impl;

import annotation.actions.ActionCommand;
import annotation.actions.ActionCondition;
import annotation.actions.ActionEntry;
import annotation.actions.ActionHandler;
import actions.ActionSpec;
import annotation.actions.ClipRequest;
import annotation.actions.ImageData;
import annotation.actions.ImagePosition;
import annotation.actions.ImageSource;
import annotation.actions.ImageSource2;
import annotation.actions.ImageView;
import annotation.actions.ImagePosition;
import annotation.actions.ImageViewContext;
import annotation.actions.MediaRequest;
import annotation.actions.MutableProperty;
import annotation.actions.Observable2;
import annotation.actions.Pair;
import annotation.actions.RenderRequest;
import annotation.actions.SlideContent;
import annotation.actions.SlideSet;
import annotation.actions.ValueListener;
import annotation.actions.ViewCallback;
import annotation.actions.ViewerContext;
import annotation.actions.WindowContext;

import com.quatetix.mscope.common.Disposable;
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
import com.quatetix.mscope.commonviewer.common.event.EventBus;
import com.quatetix.mscope.commonviewer.common.event.ViewerEvents;
import com.quatetix.mscope.commonviewer.common.view.OverlayComponentPanel;
import com.quatetix.mscope.commonviewer.common.view.OverlayComponentPosition;
import com.quatetix.mscope.common.media.AnchorPosition;
import com.quatetix.mscope.common.media.PixelLocation;
import com.quatetix.mscope.imaging.util.ImageRequest;
import com.quatetix.mscope.viewer.component.navigation.NavigationAction;
import com.quatetix.mscope.viewer.common.selection.ImageSelection;
import com.quatetix.mscope.viewer.common.selection.OneShotSelector;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JComponent;
import javax.swing.KeyStroke;

/**
 * The context of an image view: the media and slide it shows, its image and the mouse over it, the actions
 * registered with it, and the overlays, listeners and key bindings that components add to it.
 */
public class DefaultImageDisplayContext implements ImageViewContext, ImageSource2, Disposable {

    private final ViewerContext viewerContext;
    private final Observable2<MediaSetItem> mediaSet;
    private final Observable2<DisplayedSlideDescription> slideDescription;
    private final ImageView imageView;
    private final MediaRequest initialMedia;
    private final WindowContext windowContext;
    /**
     * Holds actions under their entry key and dispatchers under their ActionType, so one map
     * serves both getAction and getDispatcher; a local entry of the right kind takes precedence
     * over the viewer context's.
     */
    private final Map<Object, ActionEvent2> actions = new ConcurrentHashMap<Object, ActionEvent2>();
    /**
     * Copy-on-write lists let callers iterate the returned Iterable while components add or remove
     * entries, without ConcurrentModificationException; each iteration sees the list as it was
     * when the iteration began.
     */
    private final List<ActionSpec> stateSources = new CopyOnWriteArrayList<ActionSpec>();
    private final List<Pair<String, ActionCondition>> parameters = new CopyOnWriteArrayList<Pair<String, ActionCondition>>();
    /**
     * Holds objects of several kinds: image sources, view callbacks, initial view policies,
     * transform listeners, overlay registries and bound positions. Readers pick their kind with
     * instanceof, so an object that implements several interfaces is seen by each matching reader.
     */
    private final List<Object> listeners = new CopyOnWriteArrayList<Object>();
    private final ImageStateProvider state;
    /**
     * Backing store of every DisplayParameter, keyed by parameter name; a name holds at most one
     * value, the one bound last.
     */
    private final Map<String, Object> values = new ConcurrentHashMap<String, Object>();
    private final ImageSelection selection = new OneShotSelector(this);

    /**
     * A value of the image view that components find under its name while it is bound.
     */
    public class DisplayParameter<T> {
        private final String name;

        DisplayParameter(String name) {
            this.name = name;
        }

        /**
         * Overwrites any value already bound under this name, and a null value throws
         * NullPointerException from ConcurrentHashMap.put. The overlay uses the two-argument
         * remove, so it deletes the entry only while it still maps to this value. Example: bind A,
         * then bind B, then dispose A's overlay, and get() still returns B.
         */
        public Overlay bind(ContextKey context, final T value) {
            values.put(name, value);
            return new Overlay() {
                @Override
                public void dispose() {
                    values.remove(name, value);
                }
            };
        }

        @SuppressWarnings("unchecked")
        public T get() {
            // Returns null when nothing is bound under the name; the cast is unchecked and relies
            // on each name being bound with one type only.
            return (T) values.get(name);
        }
    }

    /**
     * The names are the keys into values, so two parameters created with the same name would share
     * one value.
     */
    private final DisplayParameter<String> imageIdParameter = new DisplayParameter<String>("imageId");
    private final DisplayParameter<String> slideIdParameter = new DisplayParameter<String>("slideId");
    private final DisplayParameter<NumberFormat> primaryNumberFormatParameter = new DisplayParameter<NumberFormat>("primaryNumberFormat");
    private final DisplayParameter<NumberFormat> secondaryNumberFormatParameter = new DisplayParameter<NumberFormat>("secondaryNumberFormat");
    private final DisplayParameter<Observable2<DisplayedSlideDescription>> currentSlideParameter =
            new DisplayParameter<Observable2<DisplayedSlideDescription>>("currentSlide");

    public DefaultImageDisplayContext(ViewerContext viewerContext, Observable2<MediaSetItem> mediaSet,
                                      Observable2<DisplayedSlideDescription> slideDescription, ImageView imageView,
                                      MediaRequest initialMedia, WindowContext windowContext) {
        this.viewerContext = viewerContext;
        this.mediaSet = mediaSet;
        this.slideDescription = slideDescription;
        this.imageView = imageView;
        this.initialMedia = initialMedia;
        this.windowContext = windowContext;
        // The state provider follows the same slide description observable and is released in
        // destroy.
        this.state = new ImageStateProvider(slideDescription);
    }

    @Override
    public void destroy() {
        // After this, getAction and getDispatcher find nothing locally and always answer from the
        // viewer context. Overlays handed out earlier can still be disposed; their removals then
        // find nothing.
        actions.clear();
        listeners.clear();
        state.destroy();
    }

    /** Registers an action of the image view. */
    public Overlay addAction(ActionEvent2 action) {
        return registerAction(action);
    }

    public DisplayParameter<String> imageIdParameter() {
        return imageIdParameter;
    }

    public DisplayParameter<String> slideIdParameter() {
        return slideIdParameter;
    }

    public DisplayParameter<NumberFormat> primaryNumberFormatParameter() {
        return primaryNumberFormatParameter;
    }

    public DisplayParameter<NumberFormat> secondaryNumberFormatParameter() {
        return secondaryNumberFormatParameter;
    }

    public DisplayParameter<Observable2<DisplayedSlideDescription>> currentSlideParameter() {
        return currentSlideParameter;
    }

    /** The identifier of the slide shown. */
    public String getSlideId() {
        // Reads the current value on each call, so the result follows the slide shown at the time
        // of the call.
        return slideDescription.get().getSlideModel().getSlide().getId();
    }

    public Observable2<DisplayedSlideDescription> getCurrentSlide() {
        return slideDescription;
    }

    /** The other displays of the view's slide that components attach to the view (the thumbnail map). */
    public Iterable<ImageSource2> getImageSources() {
        // Builds a new list on each call from the listeners registered at that moment, keeping
        // only ImageSource2 entries in registration order; later registrations do not appear in a
        // list already returned.
        List<ImageSource2> sources = new ArrayList<ImageSource2>();
        for (Object listener : listeners) {
            if (listener instanceof ImageSource2) {
                sources.add((ImageSource2) listener);
            }
        }
        return sources;
    }

    /** The action conditions added to the view, by group. */
    public Iterable<Pair<String, ActionCondition>> getParameters() {
        // Returns the live list, so iterating again shows conditions added since the last
        // iteration.
        return parameters;
    }

    /** The collaboration channels the view hands to its components, for the states they share. */
    public Iterable<ActionSpec> getActionSets() {
        return stateSources;
    }

    /**
     * Makes the actions that show the initial view of the slide (again): the first of the initial view policies that
     * is enabled and available, or the whole slide; once the view has a size.
     */
    public ActionHandler getPolicyManager() {
        return new ActionHandler() {
            @Override
            public ActionCommand handle(String source) {
                return new ActionCommand() {
                    @Override
                    public void execute() {
                        final JComponent view = imageView.getSwingComponent();
                        if (view.getWidth() == 0 || view.getHeight() == 0) {
                            // not laid out yet: the policies need the size of the view
                            view.addComponentListener(new java.awt.event.ComponentAdapter() {
                                @Override
                                public void componentResized(java.awt.event.ComponentEvent e) {
                                    // Waits until both dimensions are positive, so a resize that
                                    // sets only the width keeps the listener. The listener removes
                                    // itself before it runs the command again, so the policies run
                                    // once for each call of execute.
                                    if (view.getWidth() > 0 && view.getHeight() > 0) {
                                        view.removeComponentListener(this);
                                        // Calls the enclosing command's execute, which now passes
                                        // the size check.
                                        execute();
                                    }
                                }
                            });
                            return;
                        }
                        // Policies are tried in registration order, and the first one that is both
                        // enabled and available is the only one activated. Example: P1 disabled,
                        // P2 enabled and available, P3 enabled and available; only P2 activates.
                        for (Object listener : listeners) {
                            if (listener instanceof InitialViewPolicy && ((InitialViewPolicy) listener).isEnabled()
                                    && ((InitialViewPolicy) listener).isAvailable()) {
                                ((InitialViewPolicy) listener).activate();
                                return;
                            }
                        }
                        // No policy applied, so the view's own reset shows the whole slide.
                        imageView.resetView();
                    }
                };
            }
        };
    }

    public void reportFailure(String message, String details, Exception e) {
        reportError(message, details, e);
    }

    @Override
    public WindowContext getWindowContext() {
        return windowContext;
    }

    @Override
    public MediaRequest getMediaRequest() {
        return initialMedia;
    }

    @Override
    public Overlay bindImagePosition(Observable2<ImagePosition> position) {
        return register(position);
    }

    @Override
    public Observable2<ImagePosition> getImagePosition() {
        // Each call returns a new observable. It reports a change whenever the image data changes,
        // and it reads the position from the view on every get, so it stores no value of its own.
        // It stays a listener of the image data until its destroy is called.
        return new Derived<ImageData, ImagePosition>(imageView.getImageData()) {
            @Override
            public ImagePosition get() {
                return imageView.getPosition();
            }
        };
    }

    @Override
    public Overlay bindImageRequest(Observable2<ImageRequest> request) {
        return imageView.bindImageRequest(request);
    }

    @Override
    public Observable2<ImageRequest> getImageRequest() {
        return new MutableProperty<ImageRequest>(ImageRequest.DEFAULT);
    }

    @Override
    public ImageSelection getImageSelection() {
        return selection;
    }

    @Override
    public void setImageSource(ImageSource2 newSource) {
        // The source is stored without an overlay, so it stays in the listener list until destroy;
        // getImageSources reads it back from there.
        listeners.add(newSource);
    }

    @Override
    public void addActionCondition(String groupId, ActionCondition condition) {
        // Duplicates are kept, and with no overlay a condition stays in the list for the life of
        // the context.
        parameters.add(new Pair<String, ActionCondition>(groupId, condition));
    }

    @Override
    public Overlay addInitialViewPolicy(InitialViewPolicy policy) {
        return register(policy);
    }

    @Override
    public void setViewCallback(ViewCallback callBack) {
        listeners.add(callBack);
    }

    @Override
    public Observable2<MediaSetItem> getMediaSetItem() {
        return mediaSet;
    }

    @Override
    public Observable2<DisplayedSlideDescription> getSlideDescription() {
        return slideDescription;
    }

    @Override
    public Observable2<ImageData> getImageData() {
        return imageView.getImageData();
    }

    @Override
    public Observable2<ImageDisplayCallback> getDisplayCallback() {
        return imageView.getMousePosition();
    }

    @Override
    public Observable2<SlideContent> getSlideContent() {
        return imageView.getAcquisition();
    }

    @Override
    public Overlay registerAction(final ActionEvent2 action) {
        // The cast requires every registered action to be an ActionEntry; anything else throws
        // ClassCastException before the map changes. The key is read once here. The overlay
        // removes the entry only while the map still holds this action under that key, so
        // disposing it after another action has been registered under the same key leaves the
        // newer one in place.
        final Object key = ((ActionEntry<?>) action).getKey();
        actions.put(key, action);
        return new Overlay() {
            @Override
            public void dispose() {
                actions.remove(key, action);
            }
        };
    }

    @Override
    public Action getAction(ActionKey key) {
        ActionEvent2 action = actions.get(key);
        // A local entry that is not an Action, such as a dispatcher stored under the same key, is
        // passed over and the viewer context answers.
        return action instanceof Action ? (Action) action : viewerContext.getAction(key);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> ActionDispatcher<T> getDispatcher(ActionType<T> type) {
        // The cast is unchecked: it relies on the dispatcher stored under an ActionType<T>
        // accepting T.
        ActionEvent2 dispatcher = actions.get(type);
        return dispatcher instanceof ActionDispatcher ? (ActionDispatcher<T>) dispatcher : viewerContext.getDispatcher(type);
    }

    @Override
    public EventBus getEventBus() {
        return viewerContext.getEventBus();
    }

    @Override
    public ViewerEvents getViewerEvents() {
        return viewerContext.getViewerEvents();
    }

    @Override
    public void reportError(String shortMessage, String longMessage, Exception e) {
        viewerContext.reportError(shortMessage, longMessage, e);
    }

    @Override
    public SlideSet getSlideSet() {
        return SlideSet.EMPTY;
    }

    @Override
    public Overlay addOverlayComponent(String name, final JComponent component, OverlayComponentPosition position,
                                       VisibilityOption visibility) {
        final JComponent view = imageView.getSwingComponent();
        // The overlay layout replaces whatever layout the view had on the first call; later calls
        // find it installed and leave it.
        if (!(view.getLayout() instanceof OverlayComponentPanel.OverlayLayout)) {
            view.setLayout(new OverlayComponentPanel.OverlayLayout());
        }
        // The position is passed as the layout constraint that OverlayLayout uses to place the
        // component.
        view.add(component, position);
        // Revalidating makes the layout place the newly added child.
        view.revalidate();
        return new Overlay() {
            @Override
            public void dispose() {
                view.remove(component);
            }
        };
    }

    @Override
    public Overlay addTransformListener(ImageDisplayTransformListener callback) {
        return register(callback);
    }

    @Override
    public Overlay addMouseListener(ImageDisplayMouseListener callback) {
        return imageView.addMouseListener(callback);
    }

    @Override
    public Overlay addPainter(ImageDisplayPainter painter) {
        return imageView.addPainter(painter);
    }

    @Override
    public void requestFocus() {
        imageView.getSwingComponent().requestFocusInWindow();
    }

    @Override
    public void setCursor(int cursorType) {
        // A negative type sets a null cursor, so the component shows its parent's cursor. Any
        // other value must be a predefined cursor type, since Cursor.getPredefinedCursor throws
        // IllegalArgumentException for the rest.
        imageView.getSwingComponent().setCursor(cursorType < 0 ? null : java.awt.Cursor.getPredefinedCursor(cursorType));
    }

    /** Hands the collaboration channel to the view's components (once they are loaded), for the states they share. */
    @Override
    public Overlay addStateSource(final ActionSpec source) {
        stateSources.add(source);
        return new Overlay() {
            @Override
            public void dispose() {
                // List.remove uses equals and removes the first match, so with two equal sources
                // each overlay removes one of them.
                stateSources.remove(source);
            }
        };
    }

    /** The view follows the navigation state; the mouse moves and zooms it through the navigation actions. */
    @Override
    public Overlay addStateSource(Observable2<ImagePosition> source) {
        // The dispatcher is looked up on each drag or zoom through getDispatcher, so one
        // registered on this view is used before the viewer context's. The tag "user" marks these
        // actions as coming from the mouse.
        return imageView.setPositionSource(source, new ImageView.ViewNavigation() {
            @Override
            public void moveBy(AnchorPosition distance) {
                getDispatcher(NavigationAction.moveCanvasCenterBy).dispatch(distance, "user");
            }

            @Override
            public void zoomAt(PixelLocation location, boolean in) {
                getDispatcher(in ? NavigationAction.zoomInAtLocation : NavigationAction.zoomOutAtLocation)
                        .dispatch(location, "user");
            }
        });
    }

    @Override
    public Overlay addRenderRequest(RenderRequest renderer) {
        return imageView.addRenderRequest(renderer);
    }

    @Override
    public Overlay addClipRequest(ClipRequest clipper) {
        return imageView.addClipRequest(clipper);
    }

    @Override
    public void refresh() {
        imageView.refresh();
    }

    @Override
    public void rotate(int rotationDegrees) {
        imageView.refresh();
    }

    @Override
    @SuppressWarnings("unchecked")
    public ImageSource<ImageData> getImageSource() {
        // The renderer is cast without a check; a renderer that is not an ImageSource fails here
        // with ClassCastException.
        return (ImageSource<ImageData>) imageView.getRenderer();
    }

    @Override
    public Observable2<ImageData> getDisplayedImageData() {
        return imageView.getImageData();
    }

    @Override
    public Overlay addKeyBinding(KeyStroke keystroke, Action action) {
        return viewerContext.addKeyBinding(keystroke, action);
    }

    @Override
    public ImageDisplayViewOptions getViewOptions() {
        // The lambda forwards graphics, data and size to paintOverlays in that order, which
        // differs from the order of its own parameters.
        return (graphics, size, data, target) -> imageView.paintOverlays(graphics, data, size);
    }

    @Override
    public OverlayRegistry getOverlayRegistry() {
        return OverlayRegistry.EMPTY;
    }

    @Override
    public Observable2<ImageDisplayCallback> getActiveDisplayCallback() {
        return imageView.getMousePosition();
    }

    @Override
    public Overlay addOverlayRegistry(OverlayRegistry registry) {
        return register(registry);
    }

    @Override
    public NumberFormat getPositionFormat() {
        // Position text uses the view's primary number format and zoom text its secondary one, the
        // same formats the view itself holds.
        return imageView.getPrimaryNumberFormat();
    }

    @Override
    public NumberFormat getZoomFormat() {
        return imageView.getSecondaryNumberFormat();
    }

    @Override
    public Observable2<State> getState() {
        return state;
    }

    /** The name of the media shown. */
    @Override
    public String getImageId() {
        return mediaSet.get().getName();
    }

    @Override
    public Overlay addButton(String name, Action action) {
        return viewerContext.addButton(name, action);
    }

    @Override
    public Overlay addButton(String group, Action action, int order, int index) {
        return viewerContext.addButton(group, action, order, index);
    }

    @Override
    public Overlay addToggleButton(String title, Action action, Observable2<Boolean> active) {
        return viewerContext.addToggleButton(title, action, active);
    }

    /** Keeps a listener of the view until the overlay is disposed. */
    private Overlay register(final Object listener) {
        // Removal uses equals on the first occurrence, so an object registered twice stays
        // registered until both overlays are disposed.
        listeners.add(listener);
        return new Overlay() {
            @Override
            public void dispose() {
                listeners.remove(listener);
            }
        };
    }

    /** A value derived from an observable value, told of its changes. */
    private abstract static class Derived<S, T> extends annotation.actions.AbstractObservable<T> {
        /**
         * Subclasses supply get(); Derived only passes change notices on. The listener is attached
         * in the constructor and detached in destroy, so until destroy is called the source keeps
         * a reference to this Derived.
         */
        private final Observable2<S> source;

        private ValueListener<S> sourceListener = new ValueListener<S>() {
            @Override
            public void valueChanged(Observable2<S> changed, S value) {
                // Only signals a change; the new source value is not passed on, and listeners read
                // the derived value through get().
                notifyChanged();
            }
        };

        Derived(Observable2<S> source) {
            this.source = source;
            source.addListener(sourceListener);
        }

        @Override
        public void destroy() {
            source.removeListener(sourceListener);
            super.destroy();
        }
    }
}

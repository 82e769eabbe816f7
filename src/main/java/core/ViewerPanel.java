/*
 * Builds one viewport: a root panel whose center becomes the image view once setMediaRequest
 * creates the ImageDisplay, with a window panel laid over the view and the components' resolvers
 * loaded into it. setComponents must come before setMediaRequest, because components are read only
 * there. Until a display exists, the WindowContext methods that reach the image view answer from
 * ImageViewContext.EMPTY, and after that they go to the display's context. The panel publishes its
 * size and the time it last opened a view as observables. destroy releases the zoom listener, the
 * resolvers, the display and those observables.
 */
package core;

import annotation.actions.ImageData;
import annotation.actions.ImageViewContext;
import annotation.actions.MediaRequest;
import annotation.actions.MutableProperty;
import annotation.actions.Observable2;
import annotation.actions.ValueWrapper;
import annotation.actions.SlideContent;
import annotation.actions.ValueListener;
import annotation.actions.ViewerContext;
import annotation.actions.WindowContext;

import com.quatetix.mscope.common.Disposable;
import com.quatetix.mscope.common.Overlay;
import com.quatetix.mscope.common.media.AnchorPosition;
import com.quatetix.mscope.common.mediaset.MediaSetItem;
import com.quatetix.mscope.commonviewer.common.actionng.Action;
import com.quatetix.mscope.commonviewer.common.actionng.ActionDispatcher;
import com.quatetix.mscope.commonviewer.common.actionng.ActionEvent2;
import com.quatetix.mscope.commonviewer.common.actionng.ActionKey;
import com.quatetix.mscope.commonviewer.common.actionng.ActionType;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;
import com.quatetix.mscope.commonviewer.common.basic.ImageDisplayCallback;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.InteractiveImageDisplayContext;
import com.quatetix.mscope.commonviewer.common.event.EventBus;
import com.quatetix.mscope.commonviewer.common.event.ViewerEvents;
import com.quatetix.mscope.commonviewer.common.view.OverlayComponentPosition;
import com.quatetix.mscope.commonviewer.common.view.windows.WindowModel;
import com.quatetix.mscope.commonviewer.common.view.windows.WindowPanel;
import com.quatetix.mscope.emapiclient.provider.ConnectionProvider;
import com.quatetix.mscope.viewer.component.Component2;
import com.quatetix.mscope.viewer.component.ComponentResolver;
import com.quatetix.mscope.viewer.context.application.impl.ViewerAction;
import com.quatetix.mscope.viewer.context.imagedisplay.ImageDisplay;
import com.quatetix.mscope.viewer.context.imagedisplay.impl.ImageDisplayAction;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * A viewport of the viewer: a window that shows one image view and the parts the components make for it. A click
 * makes it the active viewport.
 */
public class ViewerPanel implements WindowContext, Disposable {

    private final ViewerContext context;
    private final JPanel root = new JPanel(new BorderLayout());
    private final List<ComponentResolver> resolvers = new LinkedList<ComponentResolver>();
    /**
     * Starts at zero and then follows the root's size through the resize listener added in the
     * constructor.
     */
    private final MutableProperty<AnchorPosition> size = new MutableProperty<AnchorPosition>(AnchorPosition.ZERO);
    /**
     * Milliseconds since the epoch, set at construction and again each time setMediaRequest opens
     * a view.
     */
    private final MutableProperty<Long> timestamp = new MutableProperty<Long>(System.currentTimeMillis());
    private Iterable<Component2> components = new LinkedList<Component2>();
    /**
     * Kept so that destroy can detach the zoom listener.
     */
    private Observable2<Double> zoomSource;
    private ImageDisplay display;
    private final WindowPanel windows = new WindowPanel();

    /**
     * The new zoom value itself is ignored, and any change reruns the initial view action with the
     * tag "zoom". Changes that arrive before a display exists are dropped.
     */
    private ValueListener<Double> zoomListener = new ValueListener<Double>() {
        @Override
        public void valueChanged(Observable2<Double> source, Double value) {
            if (display != null) {
                display.getRenderer().getAction(ImageDisplayAction.resetInitialViewAction).perform("zoom");
            }
        }
    };

    public ViewerPanel(final ViewerContext context) {
        this.context = context;
        root.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                size.set(new AnchorPosition(root.getWidth(), root.getHeight()));
            }
        });
    }

    /** The zoom factor of the viewport grid; the view is fitted again when it changes. */
    public void setZoomSource(Observable2<Double> zoomSource) {
        this.zoomSource = zoomSource;
        zoomSource.addListener(zoomListener);
    }

    /** The components whose parts the viewport shows. */
    public void setComponents(Iterable<Component2> components) {
        this.components = components;
    }

    /** Opens the image view of the viewport, first showing the media of the request. */
    public void setMediaRequest(MediaRequest request) {
        // The panel passes itself as the window context, so the display's components reach
        // windows, size and frame through it.
        display = new ImageDisplay(context, request, this);
        // The window panel sits at the NE position of the overlay layout and is always visible;
        // openWindow puts windows into it.
        display.getRenderer().addOverlayComponent("windows", windows, OverlayComponentPosition.NE,
                InteractiveImageDisplayContext.VisibilityOption.SHOW_ALWAYS);
        for (Component2 component : components) {
            // Each component computes its resolver against this panel; the resolvers are kept so
            // that destroy can dispose them.
            resolvers.add(component.computeStatus(this));
        }
        // Components load only after every resolver has been collected, in the order in which the
        // components are iterated.
        display.loadComponents(resolvers);
        final JComponent view = display.getComponent();
        view.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                // A press of any mouse button on the view makes this panel the active viewport,
                // dispatched through the viewer context with the tag "viewport".
                context.getDispatcher(ViewerAction.activeViewport).dispatch(ViewerPanel.this, "viewport");
            }
        });
        root.add(view, BorderLayout.CENTER);
        // The stamp is set after the view is in root, so listeners of the timestamp find the new
        // display in place.
        timestamp.set(System.currentTimeMillis());
    }

    @Override
    public void destroy() {
        if (zoomSource != null) {
            zoomSource.removeListener(zoomListener);
        }
        zoomListener = null;
        // Resolvers are disposed before the display is destroyed, while the display they were
        // loaded into still exists.
        for (ComponentResolver resolver : resolvers) {
            resolver.dispose();
        }
        resolvers.clear();
        if (display != null) {
            display.destroy();
        }
        size.destroy();
        timestamp.destroy();
    }

    @Override
    public ViewerContext getViewerContext() {
        return context;
    }

    /** A window of the viewport (its thumbnail map) lies over its image view, at first at the upper left. */
    @Override
    public Overlay openWindow(String key, JComponent component, WindowModel wm, Action action,
                              ActionDispatcher<AnchorPosition> actionDispatcher) {
        return windows.openWindow(key, component, wm, action, actionDispatcher);
    }

    @Override
    public JComponent getRootComponent() {
        return root;
    }

    @Override
    public Frame getFrame() {
        // Returns null while root is not inside a Frame, for instance before the panel is added to
        // a window.
        return (Frame) SwingUtilities.getAncestorOfClass(Frame.class, root);
    }

    /** The size of the viewport. */
    @Override
    public Observable2<AnchorPosition> getAnchorPosition() {
        return size;
    }

    /** When the viewport last opened its image view. */
    @Override
    public Observable2<Long> getTimestamp() {
        return timestamp;
    }

    @Override
    public ConnectionProvider getConnectionProvider() {
        return context.getConnectionProvider();
    }

    /** The viewport's image may have as many pixels as the viewport. */
    @Override
    public Observable2<Long> getViewportState() {
        return new ValueWrapper<Long>(Long.MAX_VALUE);
    }

    @Override
    public ImageViewContext getImageViewContext() {
        // Before setMediaRequest, display is null and EMPTY answers, so the delegating methods
        // below never work on null.
        return display != null ? display.getRenderer() : ImageViewContext.EMPTY;
    }

    @Override
    public Observable2<MediaSetItem> getMediaSetItem() {
        // These fetch the context on every call, so they switch from EMPTY to the display's
        // context once it exists; an observable fetched earlier stays the one EMPTY gave.
        return getImageViewContext().getMediaSetItem();
    }

    @Override
    public Observable2<DisplayedSlideDescription> getSlideDescription() {
        return getImageViewContext().getSlideDescription();
    }

    @Override
    public Observable2<ImageData> getImageData() {
        return getImageViewContext().getImageData();
    }

    @Override
    public Observable2<ImageDisplayCallback> getDisplayCallback() {
        return getImageViewContext().getDisplayCallback();
    }

    @Override
    public Observable2<SlideContent> getSlideContent() {
        return getImageViewContext().getSlideContent();
    }

    @Override
    public Overlay registerAction(ActionEvent2 action) {
        // An action registered before a display exists goes to EMPTY and is not carried over to
        // the display created later.
        return getImageViewContext().registerAction(action);
    }

    @Override
    public Action getAction(ActionKey key) {
        return getImageViewContext().getAction(key);
    }

    @Override
    public <T> ActionDispatcher<T> getDispatcher(ActionType<T> type) {
        return getImageViewContext().getDispatcher(type);
    }

    @Override
    public EventBus getEventBus() {
        return context.getEventBus();
    }

    @Override
    public ViewerEvents getViewerEvents() {
        return context.getViewerEvents();
    }

    @Override
    public void reportError(String shortMessage, String longMessage, Exception e) {
        context.reportError(shortMessage, longMessage, e);
    }
}

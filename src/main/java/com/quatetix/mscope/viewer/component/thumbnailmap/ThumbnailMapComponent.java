/*
 * Builds a thumbnail map window for each image view of a slide viewer. A presenter, created once
 * per viewer context, binds the map's action set and parameter model as scoped values and adds a
 * toggle button and an F11 key binding tied to the visibility parameter. For each image view, a
 * panel turns the slide description into a thumbnail URL, takes the rotation from the image data,
 * and feeds both into a thumbnail display that is decorated with a toolbar, clip requests and
 * overlays, then opened in its own window. Each helper the panel creates is passed to register,
 * and a static logo image is built once and shared by every panel.
 */
package com.quatetix.mscope.viewer.component.thumbnailmap;

import annotation.actions.ActionSetProperty;
import annotation.actions.ActionSet;
import annotation.actions.ClipRequest;
import core.ParameterObservable;
import core.ScopedValue;
import annotation.actions.DicomBackgroundColor;
import annotation.actions.ImageData;
import annotation.actions.ImageSourceFactory;
import annotation.actions.ImageViewContext;
import annotation.actions.ImageRequest;
import annotation.actions.ImageSource;
import annotation.actions.MappedObservable;
import annotation.actions.MessageBundle;
import annotation.actions.Model;
import annotation.actions.ImageSourceListener;
import annotation.actions.Observable2;
import annotation.actions.ObservableCollection;
import annotation.actions.ParameterBinding;
import annotation.actions.StateModel;
import annotation.actions.StateUpdate;
import annotation.actions.StateTransaction;
import annotation.actions.ValueListener;
import annotation.actions.ViewerContext;
import annotation.actions.WindowContext;

import com.quatetix.mscope.common.Disposable;
import com.quatetix.mscope.common.Overlay;
import com.quatetix.mscope.common.execution.FailureHandler;
import com.quatetix.mscope.common.execution.ProcessExecutable;
import com.quatetix.mscope.common.http.HttpUrlBuilder;
import com.quatetix.mscope.common.media.AnchorPosition;
import com.quatetix.mscope.common.media.ImageLoader;
import com.quatetix.mscope.common.media.Rotation;
import com.quatetix.mscope.commonviewer.common.basic.ContextKey;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.InteractiveImageDisplayContext;
import com.quatetix.mscope.commonviewer.common.view.OverlayComponentPosition;
import com.quatetix.mscope.commonviewer.common.view.buttons.ToolBar;
import com.quatetix.mscope.commonviewer.common.view.lookandfeel.ButtonLookAndFeel;
import com.quatetix.mscope.commonviewer.common.view.windows.DisplayWindow;
import com.quatetix.mscope.commonviewer.common.view.windows.WindowModel;
import com.quatetix.mscope.viewer.component.BaseComponent2;
import com.quatetix.mscope.viewer.component.Component2;
import com.quatetix.mscope.viewer.component.ComponentBuilder;
import com.quatetix.mscope.viewer.component.ComponentContainer;
import com.quatetix.mscope.viewer.component.ComponentResolver;
import com.quatetix.mscope.viewer.component.ComponentSettings;
import com.quatetix.mscope.viewer.component.ComponentView;
import com.quatetix.mscope.viewer.component.ModelledComponent;
import com.quatetix.mscope.viewer.component.NoDataParameter;
import com.quatetix.mscope.viewer.component.NoOpState;
import com.quatetix.mscope.viewer.component.ViewerDefaults;
import com.quatetix.mscope.viewer.component.WrappingComponent;

import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

import org.apache.log4j.Logger;

public class ThumbnailMapComponent extends BaseComponent2 {
    /**
     * Shared by the download failure handler, which has no other way to report.
     */
    private static final Logger LOG = Logger.getLogger("ThumbnailMap");

    /**
     * Maps each slide description to the thumbnail URL: the slide request's URL with the query
     * parameter size=applet added.
     */
    private static class ThumbnailUrlResolver extends MappedObservable<URL, DisplayedSlideDescription>
    {
        private ThumbnailUrlResolver(Observable2<DisplayedSlideDescription> slide)
        {
            super(slide);
        }

        @Override
        protected URL map(DisplayedSlideDescription value)
        {
            return HttpUrlBuilder.addQueryParameter(value.getSlideRequest().getUrl(), "size", "applet");
        }
    }

    /**
     * Reduces the image data to its rotation, which feeds both the thumbnail display and the size
     * tracker.
     */
    private static class ThumbnailImageExtractor extends MappedObservable<Rotation, ImageData>
    {
        private ThumbnailImageExtractor(Observable2<ImageData> imageData)
        {
            super(imageData);
        }

        @Override
        protected Rotation map(ImageData data)
        {
            return data.getRotation();
        }
    }

    /**
     * Holds the pixel size of the current thumbnail image, adjusted for the current rotation. It
     * asks the image source for the image again whenever the image source reports a change or the
     * rotation changes.
     */
    private static class ThumbnailSizeTracker implements ObservableCollection<AnchorPosition>, Disposable {
        private final ImageSource<ImageData> sizeEvent;
        private final Observable2<Rotation> rotation;
        /**
         * Stays ZERO until the first image callback arrives, so get can return ZERO just after
         * construction.
         */
        private AnchorPosition size = AnchorPosition.ZERO;
        /**
         * The listener instances are kept in fields so that destroy can remove the same objects it
         * added.
         */
        private com.quatetix.mscope.viewer.component.thumbnailmap.ThumbnailMapComponent.ThumbnailSizeTracker.MySizeListener sizeListener = new com.quatetix.mscope.viewer.component.thumbnailmap.ThumbnailMapComponent.ThumbnailSizeTracker.MySizeListener();
        private com.quatetix.mscope.viewer.component.thumbnailmap.ThumbnailMapComponent.ThumbnailSizeTracker.MyRotationListener rotationListener = new com.quatetix.mscope.viewer.component.thumbnailmap.ThumbnailMapComponent.ThumbnailSizeTracker.MyRotationListener();

        /**
         * The parameter named magnification is the image source whose images are measured.
         */
        private ThumbnailSizeTracker(ImageSource<ImageData> magnification, Observable2<Rotation> rotation)
        {
            sizeEvent = magnification;
            this.rotation = rotation;
            magnification.addListener(sizeListener);
            rotation.addListener(rotationListener);
            // Requests the size once at construction, instead of leaving it at ZERO until the
            // first change event.
            updateSize();
        }

        @Override
        public void destroy()
        {
            sizeEvent.removeListener(sizeListener);
            sizeListener = null;
            rotation.removeListener(rotationListener);
            rotationListener = null;
        }

        public AnchorPosition getSize()
        {
            return size;
        }

        /**
         * Sets size inside the image callback, reading the rotation when the callback runs rather
         * than when the request was made. For example, a 400 by 300 image gives
         * AnchorPosition(400, 300), which is then passed through ImageSourceFactory.rotate with
         * the current rotation.
         */
        private void updateSize()
        {
            sizeEvent.requestImage(new ImageRequest.ImageCallback()
            {
                @Override
                public void accept(BufferedImage image)
                {
                    size = ImageSourceFactory.rotate(new AnchorPosition(image.getWidth(), image.getHeight()), rotation.get());
                }
            });
        }

        /**
         * Ignores the event arguments and recomputes the size from a fresh image request.
         */
        private class MySizeListener implements ImageSourceListener<ImageData>
        {
            private MySizeListener()
            {
            }

            @Override
            public void imageChanged(ImageSource<ImageData> magnificationChangeEvent, ImageData image)
            {
                updateSize();
            }
        }

        /**
         * A rotation change alone also recomputes the size, because a rotation can swap the
         * displayed width and height.
         */
        private class MyRotationListener implements ValueListener<Rotation>
        {
            private MyRotationListener()
            {
            }

            @Override
            public void valueChanged(Observable2<Rotation> tObservableTransform, Rotation tTNewValue)
            {
                updateSize();
            }
        }

        @Override
        public AnchorPosition get()
        {
            return getSize();
        }
    }

    /**
     * Logs one info line naming the slide it was built for.
     */
    private static class ThumbnailDownloadFailureHandler implements FailureHandler
    {
        private final String thumbnailLabel;

        private ThumbnailDownloadFailureHandler(String thumbnailLabel)
        {
            this.thumbnailLabel = thumbnailLabel;
        }

        @Override
        public void handleFailure(ProcessExecutable processExecutable, Exception ex)
        {
            LOG.info("Could not download thumbnail for " + thumbnailLabel);
        }
    }

    /**
     * Built on first use by getLogoImage and then shared by every panel.
     */
    private static BufferedImage logo;

    /**
     * Only the display parameter slot is typed, with ThumbnailMapParameter; it uses that parameter
     * set as its codec and ThumbnailMapStateCodec as its serializer. Every other slot is
     * NoDataParameter.
     */
    static final ComponentSettings<NoDataParameter, NoDataParameter, NoDataParameter, ThumbnailMapParameter, NoDataParameter> SETTINGS = new ComponentBuilder<NoDataParameter, NoDataParameter, NoDataParameter, ThumbnailMapParameter, NoDataParameter>().setDisplayCodec(
                    ThumbnailMapParameter.parameterSet).setDisplaySerializer(new ThumbnailMapStateCodec()).build();

    @Override
    public String getName()
    {
        // The same string is used as the id for the toggle button, the opened window and the
        // thumbnail context.
        return "thumbnailmap";
    }

    /**
     * Sets only the visibility flag, inside a single state update.
     */
    private static void applyFlag(final boolean flag, StateModel<ThumbnailMapParameter> parameterModel)
    {
        parameterModel.update(new StateUpdate<ThumbnailMapParameter>()
        {
            @Override
            public void apply(StateTransaction<ThumbnailMapParameter> proposedState)
            {
                proposedState.set(ThumbnailMapParameter.visibleParameter, flag);
            }
        });
    }

    /**
     * On the first call, loads the logo resource and draws it into an RGB image of the icon's
     * size. Later calls return the cached image.
     */
    private static BufferedImage getLogoImage()
    {
        if (logo == null)
        {
            ImageIcon icon = new ImageIcon(ImageLoader.getResource("images/forelogo_opaque.png"));
            logo = new BufferedImage(icon.getIconWidth(), icon.getIconHeight(), BufferedImage.TYPE_INT_RGB);
            // ImageIcon waits for its image to finish loading, so the full logo is drawn even
            // though no observer is passed.
            logo.getGraphics().drawImage(icon.getImage(), 0, 0, null);
        }
        return logo;
    }

    public ThumbnailMapPresenter createPresenter(ViewerContext viewerContext)
    {
        return new ThumbnailMapPresenter(viewerContext, this);
    }

    /**
     * Exists once per viewer context; holds the scoped bindings that each view panel later fills
     * for its own view context.
     */
    public static class ThumbnailMapPresenter extends ComponentView<NoDataParameter, NoDataParameter, NoDataParameter, ThumbnailMapParameter, NoDataParameter>
    {
        private final ScopedValue<ContextKey, ActionSet<ThumbnailMapToolAction>> toolActionBindings;
        private final ScopedValue<ContextKey, Model<ThumbnailMapParameter>> parameterBindings;

        ThumbnailMapPresenter(ViewerContext viewerContext, ComponentContainer component)
        {
            super(SETTINGS, viewerContext, component);

            // The viewer-level action set from this binding supplies the toggle action to both the
            // button and the F11 binding.
            toolActionBindings = viewerContext.bindProperty(new ActionSetProperty<ThumbnailMapToolAction>(
                            ThumbnailMapToolAction.toolActions));
            parameterBindings = viewerContext.bindProperty(new ParameterBinding<ThumbnailMapParameter>(ThumbnailMapParameter.parameterSet));
            Model<ThumbnailMapParameter> parameterModel = parameterBindings.get(viewerContext);
            // The button's pressed state follows the visibility parameter of the viewer-level
            // parameter model.
            viewerContext.addToggleButton("thumbnailmap", toolActionBindings.get(viewerContext).getAction(ThumbnailMapToolAction.toggleAction),
                            new ParameterObservable<Boolean, ThumbnailMapParameter>(ThumbnailMapParameter.visibleParameter, parameterModel));
            // F11 with no modifiers fires the same toggle action as the button; the returned
            // binding is cast to Overlay so it can be registered.
            Overlay toggle = (Overlay) viewerContext.addKeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_F11, 0),
                            toolActionBindings.get(viewerContext).getAction(ThumbnailMapToolAction.toggleAction));
            register(toggle);
        }

        protected ThumbnailMapView createView(WindowContext windowContext)
        {
            return new ThumbnailMapView(windowContext);
        }

        /**
         * Each window context gets a new view.
         */
        protected ComponentResolver resolveState(WindowContext windowContext)
        {
            return createView(windowContext);
        }

        /**
         * Builds one map panel for each image view in its window.
         */
        public class ThumbnailMapView extends WrappingComponent<NoDataParameter, NoDataParameter, NoDataParameter, ThumbnailMapParameter,
                NoDataParameter>
        {
            ThumbnailMapView(WindowContext windowContext)
            {
                super(windowContext, ThumbnailMapPresenter.this);
            }

            protected ThumbnailMapPanel createPanel(ImageViewContext imageViewContext)
            {
                return new ThumbnailMapPanel(imageViewContext);
            }

            @Override
            protected NoOpState buildState(ImageViewContext imageViewContext)
            {
                return createPanel(imageViewContext);
            }

            public class ThumbnailMapPanel extends ModelledComponent<NoDataParameter, NoDataParameter, NoDataParameter, ThumbnailMapParameter,
                    NoDataParameter>
            {
                /**
                 * The steps must run in this order: the display needs the URL and rotation
                 * sources, the size tracker needs the display's image model, the context needs the
                 * toolbar, overlays are added to the context, and the context becomes the view's
                 * image source only at the end.
                 */
                ThumbnailMapPanel(ImageViewContext viewContext)
                {
                    super(SETTINGS, viewContext, ThumbnailMapView.this);
                    ViewerContext viewerContext = viewContext.getWindowContext().getViewerContext();
                    // Holds this panel's scaling and visibility parameters, which the codec writes
                    // and reads.
                    StateModel<ThumbnailMapParameter> stateModel =
                                    getSlideModel();

                    ThumbnailUrlResolver urlResolver = register(
                            new ThumbnailUrlResolver(viewContext.getSlideDescription()));
                    ThumbnailImageExtractor extractor = register(
                            new ThumbnailImageExtractor(viewContext.getImageData()));

                    // The scaling observable reads scalingParameter from this panel's state model;
                    // the minimum and maximum scale come from the viewer defaults.
                    ThumbnailImageDisplayView viewer = register(new ThumbnailImageDisplayView(
                                    getLogoImage(),
                                    urlResolver, extractor,
                                    new ParameterObservable<Double, ThumbnailMapParameter>(ThumbnailMapParameter.scalingParameter, stateModel),
                                    new DicomBackgroundColor(viewContext.getSlideDescription()),
                                    new ThumbnailDownloadFailureHandler(viewContext.getSlideDescription().toString()),
                                    viewerContext.getProductionSettings(),
                                    ViewerDefaults.DEFAULT_MIN_SCALE,
                                    ViewerDefaults.DEFAULT_MAX_SCALE));

                    // The inner register call adds the size tracker, built from the display's
                    // image model and the rotation, and the tracker is then handed to the tool
                    // actions.
                    ActionSet<ThumbnailMapToolAction> actions = register(ThumbnailMapToolAction.createToolActions(stateModel,
                                    register(new ThumbnailSizeTracker(viewer.getImageModel(), extractor))));

                    // Non-opaque, so the thumbnail shows through behind the 12 by 12 buttons.
                    ToolBar tools = register(new ToolBar("viewer.icon.button.map", new Dimension(12, 12), ButtonLookAndFeel.DEFAULT));
                    tools.setOpaque(false);

                    // Pins the toolbar to the south-west corner and shows it at all times.
                    viewer.addOverlayComponent(tools, OverlayComponentPosition.SW, InteractiveImageDisplayContext.VisibilityOption.SHOW_ALWAYS);

                    // The new context is cast to Disposable for register and back to
                    // ThumbnailMapContext for the calls below.
                    ThumbnailMapContext thumbnailContext = (ThumbnailMapContext) register(
                                    (Disposable) new ThumbnailMapContext("thumbnailmap", viewer, viewContext, tools));

                    // The segment overlay is added twice: once as a clip request and once as an
                    // image display callback.
                    SegmentOverlayComponent segmentOverlay = register(new SegmentOverlayComponent(viewContext.getSlideDescription()));

                    register(thumbnailContext.addClipRequest((ClipRequest) segmentOverlay));
                    register(thumbnailContext.addImageDisplayCallback(segmentOverlay));
                    // Adds a position layer as a second clip request, and a position overlay in
                    // the north-east corner that is always shown.
                    register(thumbnailContext.addClipRequest(register(new PositionLayerComponent(viewContext.getImageData()))));
                    register(thumbnailContext.addOverlayComponent("thumbnailmap", register(new PositionOverlayComponent(viewContext.getImageData())),
                                    OverlayComponentPosition.NE, InteractiveImageDisplayContext.VisibilityOption.SHOW_ALWAYS));

                    // Takes the initial visibility from the user preferences and writes it into
                    // this panel's model before the model is bound.
                    ThumbnailMapComponent.applyFlag(viewerContext.getPreferences().isThumbnailMapShown(), stateModel);

                    // Puts this panel's state model and action set into the presenter's scoped
                    // values for this view context.
                    register(parameterBindings.bind(viewContext, stateModel));
                    register(toolActionBindings.bind(viewContext, actions));

                    // The window follows visibleParameter and uses the toggle action; its title
                    // comes from the message bundle.
                    final WindowModel window = register(new DisplayWindow(
                                    MessageBundle.getString("viewer.views.tools.map.title"), ThumbnailMapParameter.visibleParameter,
                                    stateModel, actions.getAction(ThumbnailMapToolAction.toggleAction)));

                    // Opens the window with the hide action and the resize dispatcher, under the
                    // same id used for the button.
                    register(viewContext.getWindowContext().openWindow("thumbnailmap", viewer.getComponent(), window,
                                    actions.getAction(ThumbnailMapToolAction.hideAction), actions.getDispatcher(ThumbnailMapToolAction.resizeAction)));

                    // Runs last, so the context already has every clip request, callback and
                    // overlay when it becomes the view's image source.
                    viewContext.setImageSource(thumbnailContext);
                }
            }
        }
    }

    @Override public Component2 createComponent(ViewerContext viewerContext)
    {
        return createPresenter(viewerContext);
    }
}

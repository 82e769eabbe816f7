package com.quatetix.mscope.viewer.component.navigation;

import annotation.actions.ActionCondition;
import annotation.actions.ActionFactory2;
import actions.ActionGroup;
import actions.ActionMap;
import actions.ActionRegistry;
import actions.ActionSpec;
import actions.AllActionsBinding;
import annotation.actions.ImageSource2;
import annotation.actions.ImageStatus;
import annotation.actions.ImageViewContext;
import annotation.actions.LocationDragControls;
import annotation.actions.MediaCursorController;
import annotation.actions.Model;
import actions.ModelUpdate;
import actions.ModelWriter;
import annotation.actions.NavigationControls;
import actions.NavigationController;
import annotation.actions.ObservableCollection;
import actions.Pair;
import actions.ParameterBinding;
import annotation.actions.PixelFormat;
import actions.PixelFormatFactory;
import annotation.actions.Property;
import actions.SourceState;
import annotation.actions.StateModel;
import actions.StateSnapshot;
import annotation.actions.AbstractObservable;
import actions.ViewSizeBinding;
import actions.ViewSizeBindingImpl;
import actions.ViewSizeState;
import actions.ViewSizeTracker;
import annotation.actions.ViewerContext;
import annotation.actions.VirtualImageBuilder;
import actions.VirtualImageSource;
import annotation.actions.WindowContext;

import com.quatetix.mscope.common.Disposable;
import com.quatetix.mscope.common.Overlay;
import com.quatetix.mscope.common.ResultCallback;
import com.quatetix.mscope.common.media.AnchorPosition;
import com.quatetix.mscope.common.media.Rotation;
import com.quatetix.mscope.common.mediaset.MediaSetItem;
import com.quatetix.mscope.common.resources.space.memory.MemoryStatus;
import com.quatetix.mscope.commonviewer.common.actionng.URISetActionFactory;
import com.quatetix.mscope.commonviewer.common.basic.ContextKey;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;
import com.quatetix.mscope.commonviewer.common.basic.InitialViewPolicy;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.InteractiveImageDisplayContext;
import com.quatetix.mscope.imaging.slides.SlideUtils;
import com.quatetix.mscope.viewer.common.selection.SelectionAction;
import com.quatetix.mscope.viewer.common.selection.Selector;
import com.quatetix.mscope.viewer.component.AbstractCompositeComponent;
import com.quatetix.mscope.viewer.component.BaseComponent2;
import com.quatetix.mscope.viewer.component.Component2;
import com.quatetix.mscope.viewer.component.ComponentBuilder;
import com.quatetix.mscope.viewer.component.ComponentResolver;
import com.quatetix.mscope.viewer.component.ComponentSettings;
import com.quatetix.mscope.viewer.component.ComponentView;
import com.quatetix.mscope.viewer.component.ModelledComponent;
import com.quatetix.mscope.viewer.component.NoDataParameter;
import com.quatetix.mscope.viewer.component.NoOpState;
import com.quatetix.mscope.viewer.component.ViewerListener;
import com.quatetix.mscope.viewer.component.WrappingComponent;
import com.quatetix.mscope.viewer.component.navigation.rotation.RotationControlHolder;
import com.quatetix.mscope.viewer.component.navigation.synced.SynchronizationComponent;
import com.quatetix.mscope.viewer.component.navigation.tool.NavigationToolbar;
import com.quatetix.mscope.viewer.component.navigation.zlevel.ZLevelControlComponent;
import com.quatetix.mscope.viewer.component.navigation.zoom.ZoomControlComponent;

import java.awt.event.KeyEvent;
import java.util.Timer;

import javax.swing.KeyStroke;

/**
 * Navigation component; creates a navigation presenter for each viewer.
 */
public class NavigationComponent extends BaseComponent2 {
    static final ComponentSettings<NoDataParameter, GlobalNavigationParameter, NoDataParameter, NoDataParameter, NavigationParameter> SPEC =
            new ComponentBuilder<NoDataParameter, GlobalNavigationParameter, NoDataParameter, NoDataParameter, NavigationParameter>()
                    .globalParameters(GlobalNavigationParameter.parameters)
                    .globalCodec(new NavigationStateSerializer()).viewParameters(NavigationParameter.PARAMETER_SET)
                    .viewCodec(new NavigationStateCodec()).build();

    /**
     * @return the key used to uniquely identify this component
     */
    @Override
    public String getKey() {
        return "navigation";
    }

    /**
     * @param context the viewer context
     * @return the navigation presenter for the viewer
     */
    @Override
    public Component2 createComponent(ViewerContext context) {
        return new NavigationPresenter(context, this);
    }

    protected ControllerFactory createControllerFactory() {
        return new DefaultControllerFactory();
    }

    /**
     * @return an observable telling whether the reported memory exceeds 400 MB
     */
    protected Property<Boolean> memoryCheck() {
        return new AbstractObservable<Boolean>() {
            public Boolean computeValue() {
                return MemoryStatus.getInstance().getMemoryBytes() > 400L * 1024L * 1024L;
            }

            @Override
            public Boolean get() {
                return computeValue();
            }
        };
    }

    /**
     * Navigation presenter for a single viewer
     */
    static class NavigationPresenter
            extends ComponentView<NoDataParameter, GlobalNavigationParameter, NoDataParameter, NoDataParameter, NavigationParameter> {

        private final ControllerFactory controllerFactory;
        private final ActionRegistry<ContextKey, ActionGroup<NavigationAction>> navigationActions;
        private final SynchronizationComponent syncedNavigation;
        private final NavigationControls selectionSync;
        private final Observable2<Boolean> memoryCheck;
        private final Timer refreshTimer = new Timer("Repeated Navigation Actions", true);

        NavigationPresenter(ViewerContext context, NavigationComponent component) {
            super(SPEC, context, component);

            this.controllerFactory = component.createControllerFactory();
            this.memoryCheck = (Observable2<Boolean>) manage(component.memoryCheck());
            this.navigationActions = context.bindProperty(new AllActionsBinding<>(NavigationAction.allActions));

            ActionMap<GlobalNavigationAction> globalActions =
                    manage(GlobalNavigationAction.createActionMap(this.getGlobalModel()));
            Model microscopeMode = getViewModelFactory().create(context);
            ActionMap<NavigationAction> navActions =
                    navigationActions.getActions(context);
            Observable2<DisplayedSlideDescription> currentSlide = context.getSlideDescription();
            this.manage((Overlay) context
                    .bindToggle("microscopeMode",
                        globalActions.getAction(GlobalNavigationAction.microscopeModeAction),
                        manage(new ParameterBinding<>(GlobalNavigationParameter.microscopeMode,
                                this.getGlobalModel()))));

            this.selectionSync = new NavigationControls(navActions);

            ZoomControlComponent zoomControl = (ZoomControlComponent) manage(new ZoomControlComponent(
                    microscopeMode, currentSlide, navActions, context.getCanvasLock()));
            ZLevelControlComponent zLevelControl = (ZLevelControlComponent) manage(new ZLevelControlComponent(
                    microscopeMode, currentSlide, navActions));
            RotationControlHolder rotationControl = (RotationControlHolder) manage(new RotationControlHolder(
                    microscopeMode, navActions));
            NavigationToolbar toolbar = (NavigationToolbar) manage(new NavigationToolbar(zoomControl,
                    zLevelControl, rotationControl, selectionSync));
            manage(toolbar.install(context, navActions));
            this.syncedNavigation = (SynchronizationComponent) manage((Disposable) new SynchronizationComponent(
                    context.getCanvasLock(), context.getSyncState(), context.getSyncGroup()));
            syncedNavigation.connect(context);

        }

        @Override
        protected Pair<StateSnapshot<NavigationParameter>, Disposable> createState(Pair<SourceState, ContextKey> input) {
            final NavigationState state = new NavigationState();

            observeSlide(input.first, new ResultCallback<DisplayedSlideDescription>() {
                @Override
                public void onResult(DisplayedSlideDescription result) {
                    final Rotation rotation = result.getMediaInfo().getRotation();
                    if (rotation != NavigationParameter.ROTATION_KEY.getDefaultValue()) {
                        state.update(new ModelUpdate<NavigationParameter>() {
                            @Override
                            public void apply(ModelWriter<NavigationParameter> updateTarget) {
                                updateTarget.set(NavigationParameter.ROTATION_KEY, rotation);
                            }
                        });
                    }
                }
            });
            return new Pair<StateSnapshot<NavigationParameter>, Disposable>(state, state);
        }

        protected ComponentResolver createWindowComponent(WindowContext windowContext) {
            return new LayerComponent(windowContext);
        }

        protected void dispose() {
            this.refreshTimer.cancel();
        }

        class LayerComponent
                extends
                WrappingComponent<NoDataParameter, GlobalNavigationParameter, NoDataParameter, NoDataParameter, NavigationParameter> {

            LayerComponent(WindowContext context) {
                super(context, NavigationPresenter.this);
            }

            @Override
            protected NoOpState buildState(ImageViewContext context) {
                return new PageComponent(context);
            }

            class PageComponent
                    extends
                    ModelledComponent<NoDataParameter, GlobalNavigationParameter, NoDataParameter, NoDataParameter, NavigationParameter> {
                private final NavigationController controller;

                PageComponent(final ImageViewContext imageViewContext) {
                    super(SPEC, imageViewContext, LayerComponent.this);
                    WindowContext window = imageViewContext.getWindowContext();

                    final ViewerContext viewerContext = window.getViewerContext();
                    final Observable2<DisplayedSlideDescription> slideDescription =
                            imageViewContext.getSlideDescription();
                    StateModel<NavigationParameter> state = getState();
                    ViewSizeState display = manage(new ViewSizeTracker(slideDescription));
                    ViewSizeState view = manage(new ViewSizeTracker(slideDescription));
                    ViewSizeBinding binding = new ViewSizeBindingImpl(display, view);

                    controller =
                            manage(NavigationPresenter.this.controllerFactory
                                    .create(state,
                                        getGlobalModel(), viewerContext
                                                .getCanvasLock(), memoryCheck,
                                        display, view, binding, imageViewContext
                                                .getSlideDescription(), imageViewContext.getDisplayState(),
                                        new ParameterBinding<AnchorPosition, NavigationParameter>(
                                                NavigationParameter.VIEWPORT_KEY, state)));
                    manage(NavigationPresenter.this.navigationActions.register(imageViewContext,
                        controller));
                    manage(imageViewContext.addAction(controller.getAction(NavigationAction.navigateToCanvasRoi)));
                    manage(imageViewContext.addAction(controller.getAction(NavigationAction.navigateToImageRoi)));
                    manage(imageViewContext.addAction(controller.getAction(NavigationAction.zoomToMagnificationIndex)));
                    manage(imageViewContext.addAction(controller.getAction(NavigationAction.zLevel)));

                    manage(imageViewContext.addAction(controller.getAction(NavigationAction.moveCanvasCenterTo)));
                    manage(imageViewContext.addAction(controller.getAction(NavigationAction.moveImageCenterTo)));
                    manage(imageViewContext.addAction(controller.getAction(NavigationAction.rotate)));
                    manage(imageViewContext.addAction(controller.getAction(NavigationAction.navigateToRawState)));

                    InitialViewPolicy deepest = manage(new DeepestViewPolicy(slideDescription,
                            window.getViewportSize(), controller.getAction(NavigationAction.navigateToLayer)));

                    final MediaCursorController cursorController =
                            new MediaCursorController(controller.getAction(NavigationAction.moveCursorTo));
                    manage(Selector.createDefaultSelector(controller
                                    .getAction(NavigationAction.navigateToExactCanvasRoi), manage(new URISetActionFactory(
                                    controller
                                    .getAction(NavigationAction.zoomInToLayerAtLocation), "user")),
                                new ActionFactory2<ActionMap<SelectionAction>>() {
                                    @Override
                                    public Overlay create(
                                            ActionMap<SelectionAction> input) {
                                        return imageViewContext
                                                .addInteraction(new SelectionRequest(
                                                        controller, input,
                                                        cursorController,
                                                        viewerContext.getPreferences()
                                                                .getSelectionMode()));
                                    }

                                }, imageViewContext));
                    manage(imageViewContext.addKeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_B, 0),
                        controller.getAction(NavigationAction.historyBackwards)));
                    manage(imageViewContext.addKeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_F, 0),
                        controller.getAction(NavigationAction.historyForwards)));
                    manage(imageViewContext.addKeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0),
                        controller.getAction(NavigationAction.toggleZoomToFitSlide)));
                    manage(imageViewContext
                            .addStateSource(manage(new NavigationSnapshotProvider(state))));
                    manage(NavigationPresenter.this.selectionSync.attach(imageViewContext,
                        controller.getNavigation(), NavigationPresenter.this.refreshTimer));
                    manage(new ViewportSizeSync(window.getViewportSize(), window.getViewportState(),
                            imageViewContext.getSlideDescription(),
                            controller.getAction(NavigationAction.setViewport)));
                    manage(imageViewContext.addInitialViewPolicy(
                        manage(new FitViewPolicy("slide", controller.getAction(NavigationAction.zoomToFitSlide)))));
                    manage(imageViewContext.addInitialViewPolicy(
                        manage(new FitViewPolicy("width", controller.getAction(NavigationAction.zoomToFitWidth)))));
                    manage(imageViewContext.addInitialViewPolicy(manage(new CenterWidthPolicy(controller
                            .getAction(NavigationAction.zoomToFitWidth),
                            imageViewContext.getAction(NavigationAction.moveCanvasCenterTo)))));
                    manage(imageViewContext.addInitialViewPolicy(manage(new PreviousViewPolicy(state))));
                    manage(imageViewContext.addInitialViewPolicy(
                        manage(new BottomZoomPolicy(controller.getAction(NavigationAction.zoomToBottom)))));
                    manage(imageViewContext.addInitialViewPolicy(deepest));
                    manage(NavigationPresenter.this.syncedNavigation.bind(state, window));
                }

                @Override
                protected ViewerListener createViewer(ImageSource2 input) {
                    if ("thumbnailmap".equals(input.getImageId())) {
                        return new ThumbnailMapComponent(this.controller, input);
                    }
                    return super.createViewer(input);
                }

                @Override
                protected Overlay createNamedAction(String name,
                        ActionCondition condition) {
                    return controller.bindCondition(condition);
                }

                @Override
                protected Overlay createAction(ActionSpec spec) {
                    return spec.bind(manage(new NavigationCollaborationSync(getState(),
                            this.controller.getAction(NavigationAction.navigateToRawState))));
                }

                public class ThumbnailMapComponent extends AbstractCompositeComponent {
                    public ThumbnailMapComponent(ActionMap<NavigationAction> controller,
                            ImageSource2 input) {
                        super(new Overlay[0]);
                        LocationDragControls dragControls =
                                manage(new LocationDragControls(controller
                                        .getAction(NavigationAction.moveCanvasCenterTo)));
                        manage(dragControls.createMouseBinding(input));
                    }
                }

                @Override
                protected void onSlideDescription(final DisplayedSlideDescription slideDescription,
                        MediaSetItem oldMediaSetItem) {
                    // Without a virtual layer, take the slide's initial one; otherwise map the
                    // current layer onto the new slide's image status
                    StateModel<NavigationParameter> state = getState();

                    if (state.get(NavigationParameter.VIRTUAL_LAYER_KEY) == VirtualImageBuilder.NONE) {
                        state.update(new ModelUpdate<NavigationParameter>() {
                            @Override
                            public void apply(
                                    ModelWriter<NavigationParameter> updateTarget) {
                                VirtualImageSource virtualSource =
                                        (VirtualImageSource) slideDescription.getImageStatus()
                                                .getSource();
                                updateTarget
                                        .set(NavigationParameter.VIRTUAL_LAYER_KEY,
                                            virtualSource.getInitialLayer());
                            }
                        });
                    } else {
                        state.update(new ModelUpdate<NavigationParameter>() {
                            @Override
                            public void apply(
                                    ModelWriter<NavigationParameter> updateTarget) {
                                ImageStatus zoomStatus = slideDescription.getImageStatus();
                                PixelFormat currentVirtualLayer = updateTarget
                                        .get(NavigationParameter.VIRTUAL_LAYER_KEY);
                                PixelFormat newVirtualLayer = zoomStatus.createLayer(
                                    PixelFormatFactory.roundMagnification(
                                        currentVirtualLayer.getMagnification().getValue(),
                                        SlideUtils.RoundingMode.ROUND_TOWARDS_CLOSEST, zoomStatus),
                                    currentVirtualLayer.getZLevel());
                                updateTarget.set(NavigationParameter.VIRTUAL_LAYER_KEY,
                                    newVirtualLayer);
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Factory for creating controllers
     */
    public static interface ControllerFactory {
        NavigationController create(StateModel<NavigationParameter> state,
                Model<GlobalNavigationParameter> globalishState,
                ObservableCollection<Boolean> canvasLock,
                Observable2<Boolean> tooMuchMemory, ViewSizeState view,
                ViewSizeState display, ViewSizeBinding viewportDimensionBinding,
                Observable2<DisplayedSlideDescription> slideDescription,
                Observable2<InteractiveImageDisplayContext.State> viewportState,
                Observable2<AnchorPosition> viewportSize);
    }

    private static class DefaultControllerFactory implements ControllerFactory {
        @Override
        public NavigationController create(StateModel<NavigationParameter> state,
                Model<GlobalNavigationParameter> globalishState,
                ObservableCollection<Boolean> canvasLock,
                Observable2<Boolean> tooMuchMemory, ViewSizeState view,
                ViewSizeState display, ViewSizeBinding viewportDimensionBinding,
                Observable2<DisplayedSlideDescription> slideDescription,
                Observable2<InteractiveImageDisplayContext.State> viewportState,
                Observable2<AnchorPosition> viewportSize) {
            return NavigationController
                    .create(state, globalishState, canvasLock, tooMuchMemory,
                        view, display, viewportDimensionBinding,
                        slideDescription, viewportState, viewportSize);
        }

    }
}

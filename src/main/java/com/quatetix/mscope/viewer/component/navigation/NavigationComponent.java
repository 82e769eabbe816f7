/*
 * Builds viewer navigation in three levels: one presenter per viewer, a LayerComponent per window
 * (from resolveState), and a PageComponent per image view (from buildState). The presenter creates
 * the parts its pages share: the viewer's navigation action set, a microscope-mode toggle, zoom,
 * z-level and rotation controls gathered into a toolbar, a synchronization component, a memory
 * flag, a controller factory and a daemon refresh timer. Each page asks the factory for a
 * NavigationController over its media-set state and wires that controller's dispatchers and
 * actions into the image view. The wiring covers registered actions, key bindings, mouse
 * selection, initial view policies, viewport syncing and state snapshots. Navigation state is a
 * StateModel of NavigationParameter. createState seeds it with the slide rotation, and
 * onSlideDescription rewrites its virtual layer whenever a slide description arrives.
 */
package com.quatetix.mscope.viewer.component.navigation;

import annotation.actions.ActionCondition;
import annotation.actions.ActionFactory2;
import annotation.actions.ActionSet;
import annotation.actions.ActionSetProperty;
import core.ScopedValue;
import actions.ActionSpec;
import annotation.actions.ImageSource2;
import annotation.actions.ImageStatus;
import annotation.actions.ImageViewContext;
import annotation.actions.LocationDragControls;
import annotation.actions.MediaCursorController;
import annotation.actions.Model;
import annotation.actions.StateUpdate;
import annotation.actions.StateTransaction;
import annotation.actions.NavigationControls;
import annotation.actions.NavigationController;
import annotation.actions.Observable2;
import annotation.actions.ObservableCollection;
import annotation.actions.Pair;
import core.ParameterObservable;
import annotation.actions.PixelFormat;
import actions.PixelFormatFactory;
import annotation.actions.Property;
import actions.SourceState;
import annotation.actions.StateModel;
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
    /**
     * Settings shared by the presenter and every page component, since both pass SPEC to their
     * superclass constructors. Global navigation parameters are coded and serialized as app state,
     * and the per-media NavigationParameter set as media state. The three other type slots carry
     * NoDataParameter.
     */
    static final ComponentSettings<NoDataParameter, GlobalNavigationParameter, NoDataParameter, NoDataParameter, NavigationParameter> SPEC =
            new ComponentBuilder<NoDataParameter, GlobalNavigationParameter, NoDataParameter, NoDataParameter, NavigationParameter>()
                    .setAppStateCodec(GlobalNavigationParameter.parameters)
                    .setAppStateSerializer(new NavigationStateSerializer()).setMediaCodec(NavigationParameter.PARAMETER_SET)
                    .setMediaSerializer(new NavigationStateCodec()).build();

    /**
     * @return the key used to uniquely identify this component
     */
    @Override
    public String getName() {
        return "navigation";
    }

    /**
     * @param context the viewer context
     * @return the navigation presenter for the viewer
     */
    @Override
    public Component2 createComponent(ViewerContext context) {
        // Each call builds an independent presenter, so each viewer context gets its own action
        // set, toolbar, timer, memory flag and controller factory.
        return new NavigationPresenter(context, this);
    }

    /**
     * Hook read once per presenter, in its constructor. A subclass can override it to give every
     * page of that presenter a different NavigationController; the default forwards straight to
     * NavigationController.create.
     */
    protected ControllerFactory createControllerFactory() {
        return new DefaultControllerFactory();
    }

    /**
     * @return an observable telling whether the reported memory exceeds 400 MB
     */
    protected Property<Boolean> memoryCheck() {
        // Nothing is cached: get() calls computeValue() on every read, so each read asks
        // MemoryStatus afresh rather than returning an earlier result.
        return new AbstractObservable<Boolean>() {
            public Boolean computeValue() {
                // The limit is 400 × 1024 × 1024 = 419,430,400 bytes. A reading of 500,000,000
                // gives true, while a reading of exactly 419,430,400 gives false because the test
                // is strictly greater.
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

        /**
         * Set before any page exists, so every page of this viewer builds its controller through
         * this same factory.
         */
        private final ControllerFactory controllerFactory;
        /**
         * Per-viewer navigation action set. The constructor takes this viewer's set to build the
         * toolbar controls, and each page later binds it to its own controller.
         */
        private final ScopedValue<ContextKey, ActionSet<NavigationAction>> navigationActions;
        private final SynchronizationComponent syncedNavigation;
        /**
         * Built from the viewer's navigation actions and used both by the toolbar and by every
         * page, each of which creates its own tools from it.
         */
        private final NavigationControls selectionSync;
        /**
         * The presenter's memory flag, handed to every page's controller as its tooMuchMemory
         * input.
         */
        private final Observable2<Boolean> memoryCheck;
        /**
         * Daemon timer (second argument true), so its thread does not keep the JVM alive. One
         * timer serves the selection tools of every page and is cancelled only in onDestroy.
         */
        private final Timer refreshTimer = new Timer("Repeated Navigation Actions", true);

        NavigationPresenter(ViewerContext context, NavigationComponent component) {
            super(SPEC, context, component);

            this.controllerFactory = component.createControllerFactory();
            this.memoryCheck = (Observable2<Boolean>) register(component.memoryCheck());
            this.navigationActions = context.bindProperty(new ActionSetProperty<>(NavigationAction.allActions));

            // Global actions come from the global model. The microscope-mode toggle button below
            // shows the microscopeMode global parameter and fires the matching global action.
            ActionSet<GlobalNavigationAction> globalActions =
                    register(GlobalNavigationAction.createActions(this.getGlobalModel()));
            // One microscope-mode model is passed to the zoom, z-level and rotation controls
            // alike.
            Model microscopeMode = getViewModelFactory().create(context);
            ActionSet<NavigationAction> navActions =
                    navigationActions.get(context);
            Observable2<DisplayedSlideDescription> currentSlide = context.getSlideDescription();
            this.register(context
                    .addToggleButton("microscopeMode",
                        globalActions.getAction(GlobalNavigationAction.microscopeModeAction),
                        register(new ParameterObservable<>(GlobalNavigationParameter.microscopeMode,
                                this.getGlobalModel()))));

            // Must exist before the toolbar, which takes it as its fourth control.
            this.selectionSync = new NavigationControls(navActions);

            ZoomControlComponent zoomControl = register(new ZoomControlComponent(
                    microscopeMode, currentSlide, navActions, context.getCanvasLock()));
            ZLevelControlComponent zLevelControl = register(new ZLevelControlComponent(
                    microscopeMode, currentSlide, navActions));
            RotationControlHolder rotationControl = register(new RotationControlHolder(
                    microscopeMode, navActions));
            // The toolbar gathers the three controls built just above plus the selection controls,
            // and is then installed into the viewer with the viewer's actions.
            NavigationToolbar toolbar = register(new NavigationToolbar(zoomControl,
                    zLevelControl, rotationControl, selectionSync));
            register(toolbar.install(context, navActions));
            // Built from the viewer's canvas lock, active window context and sync group. Its
            // buttons are added to the viewer right after, and each page later registers its own
            // state and window with it.
            this.syncedNavigation = (SynchronizationComponent) register((Disposable) new SynchronizationComponent(
                    context.getCanvasLock(), context.getActiveWindowContext(), context.getSyncGroup()));
            register(syncedNavigation.createButtons(context));

        }

        @Override
        protected Pair<NavigationState, Disposable> createState(Pair<SourceState, ContextKey> input) {
            // One NavigationState per source and context key. It fills both halves of the returned
            // pair, so the disposable handed back is the state itself.
            final NavigationState state = new NavigationState();

            observeSlide(input.first, new ResultCallback<DisplayedSlideDescription>() {
                @Override
                public void onResult(DisplayedSlideDescription result) {
                    final Rotation rotation = result.getSlideModel().getRotation();
                    // Only a non-default slide rotation is written, inside one update transaction;
                    // a slide at the default rotation leaves the state's rotation as it is. For
                    // example, a slide reporting any rotation other than ROTATION_KEY's default
                    // makes the new state start at that rotation.
                    if (rotation != NavigationParameter.ROTATION_KEY.getDefaultValue()) {
                        state.update(new StateUpdate<NavigationParameter>() {
                            @Override
                            public void apply(StateTransaction<NavigationParameter> updateTarget) {
                                updateTarget.set(NavigationParameter.ROTATION_KEY, rotation);
                            }
                        });
                    }
                }
            });
            return new Pair<NavigationState, Disposable>(state, state);
        }

        /**
         * Called per window; each window gets a LayerComponent tied to this presenter.
         */
        protected ComponentResolver resolveState(WindowContext windowContext) {
            return new LayerComponent(windowContext);
        }

        protected void onDestroy() {
            // Stops the timer shared by all pages of this viewer. A cancelled java.util.Timer
            // cannot schedule further tasks.
            this.refreshTimer.cancel();
        }

        /**
         * Inner, non-static class, so its pages can reach the presenter's factory, action set,
         * memory flag, timer and synchronization component.
         */
        class LayerComponent
                extends
                WrappingComponent<NoDataParameter, GlobalNavigationParameter, NoDataParameter, NoDataParameter, NavigationParameter> {

            LayerComponent(WindowContext context) {
                super(context, NavigationPresenter.this);
            }

            @Override
            protected NoOpState buildState(ImageViewContext context) {
                // Each image view in the window gets its own PageComponent, and with it its own
                // controller.
                return new PageComponent(context);
            }

            class PageComponent
                    extends
                    ModelledComponent<NoDataParameter, GlobalNavigationParameter, NoDataParameter, NoDataParameter, NavigationParameter> {
                private final NavigationController controller;

                /**
                 * Steps here depend on earlier ones: the controller must exist before any
                 * dispatcher or action is taken from it, and the deepest-view policy is built
                 * before the other policies but added last.
                 */
                PageComponent(final ImageViewContext imageViewContext) {
                    super(SPEC, imageViewContext, LayerComponent.this);
                    WindowContext window = imageViewContext.getWindowContext();

                    final ViewerContext viewerContext = window.getViewerContext();
                    final Observable2<DisplayedSlideDescription> slideDescription =
                            imageViewContext.getSlideDescription();
                    StateModel<NavigationParameter> state = getMediaSetModel();
                    // Two separate trackers over the same slide description, one passed as display
                    // and one as view, tied together by the binding below.
                    ViewSizeState display = register(new ViewSizeTracker(slideDescription));
                    ViewSizeState view = register(new ViewSizeTracker(slideDescription));
                    ViewSizeBinding binding = new ViewSizeBindingImpl(display, view);

                    // Created through the presenter's factory. It gets this page's media-set
                    // state, the global model, the viewer's canvas lock, the shared memory flag,
                    // both size trackers and their binding, the slide description, the image
                    // view's state, and an observable over the state's VIEWPORT_KEY.
                    controller =
                            register(NavigationPresenter.this.controllerFactory
                                    .create(state,
                                        getGlobalModel(), viewerContext
                                                .getCanvasLock(), memoryCheck,
                                        display, view, binding, imageViewContext
                                                .getSlideDescription(), imageViewContext.getState(),
                                        new ParameterObservable<AnchorPosition, NavigationParameter>(
                                                NavigationParameter.VIEWPORT_KEY, state)));
                    // Routes the viewer-level navigation actions to this page's controller.
                    register(NavigationPresenter.this.navigationActions.bind(imageViewContext,
                        controller));
                    // Each of the ten registerAction calls that follow exposes one controller
                    // dispatcher through the image view context.
                    register(imageViewContext.registerAction(controller.getDispatcher(NavigationAction.navigateToCanvasRoi)));
                    register(imageViewContext.registerAction(controller.getDispatcher(NavigationAction.navigateToImageRoi)));
                    register(imageViewContext.registerAction(controller.getDispatcher(NavigationAction.zoomToMagnificationIndex)));
                    register(imageViewContext.registerAction(controller.getDispatcher(NavigationAction.zLevel)));

                    register(imageViewContext.registerAction(controller.getDispatcher(NavigationAction.moveCanvasCenterTo)));
                    register(imageViewContext.registerAction(controller.getDispatcher(NavigationAction.moveImageCenterTo)));
                    register(imageViewContext.registerAction(controller.getDispatcher(NavigationAction.rotate)));
                    register(imageViewContext.registerAction(controller.getDispatcher(NavigationAction.navigateToRawState)));
                    register(imageViewContext.registerAction(controller.getDispatcher(NavigationAction.zoomInAtLocation)));
                    register(imageViewContext.registerAction(controller.getDispatcher(NavigationAction.zoomOutAtLocation)));

                    // Built here because it needs the window anchor and the navigateToLayer
                    // dispatcher. It is added as an initial view policy only at the end, after the
                    // five others.
                    InitialViewPolicy deepest = register(new DeepestViewPolicy(slideDescription,
                            window.getAnchorPosition(), controller.getDispatcher(NavigationAction.navigateToLayer)));

                    // Cursor movement dispatches moveCanvasCenterBy. This one instance is passed
                    // to every SelectionRequest the factory below creates.
                    final MediaCursorController cursorController =
                            new MediaCursorController(controller.getDispatcher(NavigationAction.moveCanvasCenterBy));
                    // The default selector gets three inputs: the exact canvas ROI dispatcher, a
                    // URI set factory around zoomInToLayerAtLocation labelled user, and a factory
                    // that adds a SelectionRequest mouse listener to the image view.
                    register(Selector.createDefaultSelector(controller
                                    .getDispatcher(NavigationAction.navigateToExactCanvasRoi), register(new URISetActionFactory(
                                    controller
                                    .getDispatcher(NavigationAction.zoomInToLayerAtLocation), "user")),
                                new ActionFactory2<ActionSet<SelectionAction>>() {
                                    @Override
                                    public Overlay create(
                                            ActionSet<SelectionAction> input) {
                                        // The selection mode is read from the viewer preferences
                                        // each time create runs, not once when the page is built.
                                        return imageViewContext
                                                .addMouseListener(new SelectionRequest(
                                                        controller, input,
                                                        cursorController,
                                                        viewerContext.getPreferences()
                                                                .getSelectionMode()));
                                    }

                                }, imageViewContext));
                    // Plain keys with no modifier (0): B moves back in history, F moves forward,
                    // and space toggles zoom to fit slide.
                    register(imageViewContext.addKeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_B, 0),
                        controller.getAction(NavigationAction.historyBackwards)));
                    register(imageViewContext.addKeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_F, 0),
                        controller.getAction(NavigationAction.historyForwards)));
                    register(imageViewContext.addKeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0),
                        controller.getAction(NavigationAction.toggleZoomToFitSlide)));
                    // Publishes snapshots of this page's navigation state through the image view
                    // context.
                    register(imageViewContext
                            .addStateSource(register(new NavigationSnapshotProvider(state))));
                    // The timer passed here is the presenter's, shared across pages, so it is
                    // cancelled with the presenter and not per page.
                    register(NavigationPresenter.this.selectionSync.createTools(imageViewContext,
                        controller.getNavigation(), NavigationPresenter.this.refreshTimer));
                    // Feeds the window's anchor position, viewport state and slide description
                    // into the setViewport dispatcher.
                    register(new ViewportSizeSync(window.getAnchorPosition(), window.getViewportState(),
                            imageViewContext.getSlideDescription(),
                            controller.getDispatcher(NavigationAction.setViewport)));
                    // Initial view policies are added in this order: fit slide, fit width, center
                    // width, previous view, bottom zoom, deepest.
                    register(imageViewContext.addInitialViewPolicy(
                        register(new FitViewPolicy("slide", controller.getAction(NavigationAction.zoomToFitSlide)))));
                    register(imageViewContext.addInitialViewPolicy(
                        register(new FitViewPolicy("width", controller.getAction(NavigationAction.zoomToFitWidth)))));
                    // The centering move comes from the image view context's moveCanvasCenterTo
                    // dispatcher, registered earlier in this constructor, rather than from the
                    // controller.
                    register(imageViewContext.addInitialViewPolicy(register(new CenterWidthPolicy(controller
                            .getAction(NavigationAction.zoomToFitWidth),
                            imageViewContext.getDispatcher(NavigationAction.moveCanvasCenterTo)))));
                    // Restores the view from this page's own state model.
                    register(imageViewContext.addInitialViewPolicy(register(new PreviousViewPolicy(state))));
                    register(imageViewContext.addInitialViewPolicy(
                        register(new BottomZoomPolicy(controller.getAction(NavigationAction.zoomToBottom)))));
                    register(imageViewContext.addInitialViewPolicy(deepest));
                    // Joins this page's state and window to the viewer's synchronization
                    // component.
                    register(NavigationPresenter.this.syncedNavigation.registerView(state, window));
                }

                @Override
                protected ViewerListener createViewer(ImageSource2 input) {
                    // The literal-first equals sends a null image id to the default viewer. Only
                    // the id thumbnailmap gets the drag-to-move component.
                    if ("thumbnailmap".equals(input.getImageId())) {
                        return new ThumbnailMapComponent(this.controller, input);
                    }
                    return super.createViewer(input);
                }

                @Override
                protected Overlay createNamedAction(String name,
                        ActionCondition condition) {
                    // The name is not used; every named action binds its condition to the
                    // controller.
                    return controller.bindCondition(condition);
                }

                @Override
                protected Overlay createAction(ActionSpec spec) {
                    // Every call creates and registers a new NavigationCollaborationSync, then
                    // binds the spec to it. The sync works over the media-set model and dispatches
                    // navigateToRawState.
                    return spec.bind(register(new NavigationCollaborationSync(getMediaSetModel(),
                            this.controller.getDispatcher(NavigationAction.navigateToRawState))));
                }

                /**
                 * The controller parameter is typed as an action set, so the page passes its
                 * NavigationController here. Dragging on the thumbnail map dispatches
                 * moveCanvasCenterTo.
                 */
                public class ThumbnailMapComponent extends AbstractCompositeComponent {
                    public ThumbnailMapComponent(ActionSet<NavigationAction> controller,
                            ImageSource2 input) {
                        // Starts with no overlays; the drag controls and their mouse binding are
                        // added through register.
                        super(new Overlay[0]);
                        LocationDragControls dragControls =
                                register(new LocationDragControls(controller
                                        .getDispatcher(NavigationAction.moveCanvasCenterTo)));
                        register(dragControls.createMouseBinding(input));
                    }
                }

                @Override
                protected void onSlideDescription(final DisplayedSlideDescription slideDescription,
                        MediaSetItem oldMediaSetItem) {
                    // Without a virtual layer, take the slide's initial one; otherwise map the
                    // current layer onto the new slide's image status
                    StateModel<NavigationParameter> state = getMediaSetModel();

                    // The comparison is by reference against DEFAULT_FORMAT, so only that exact
                    // instance takes the initial-layer branch.
                    if (state.get(NavigationParameter.VIRTUAL_LAYER_KEY) == VirtualImageBuilder.DEFAULT_FORMAT) {
                        state.update(new StateUpdate<NavigationParameter>() {
                            @Override
                            public void apply(
                                    StateTransaction<NavigationParameter> updateTarget) {
                                // The cast requires the slide status to be a VirtualImageSource;
                                // any other status throws ClassCastException inside the update.
                                VirtualImageSource virtualSource =
                                        (VirtualImageSource) slideDescription.getStatus();
                                updateTarget
                                        .set(NavigationParameter.VIRTUAL_LAYER_KEY,
                                            virtualSource.getInitialLayer());
                            }
                        });
                    } else {
                        state.update(new StateUpdate<NavigationParameter>() {
                            @Override
                            public void apply(
                                    StateTransaction<NavigationParameter> updateTarget) {
                                ImageStatus zoomStatus = slideDescription.getStatus();
                                // Read inside the transaction, so the mapping starts from the
                                // layer value this update sees.
                                PixelFormat currentVirtualLayer = updateTarget
                                        .get(NavigationParameter.VIRTUAL_LAYER_KEY);
                                // The current layer's relative magnification is rounded to the
                                // nearest one the new status supports, and its z-level is carried
                                // over unchanged. Switching slides therefore keeps a comparable
                                // zoom and the same z-level.
                                PixelFormat newVirtualLayer = zoomStatus.createLayer(
                                    PixelFormatFactory.roundMagnification(
                                        currentVirtualLayer.getRelativeMagnification(),
                                        SlideUtils.RoundingMode.NEAREST, zoomStatus),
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
        /**
         * The tooMuchMemory argument receives the presenter's memory flag, and viewportSize
         * receives an observable over the state's VIEWPORT_KEY. Each call yields the controller
         * for one image view.
         */
        NavigationController create(StateModel<NavigationParameter> state,
                Model<GlobalNavigationParameter> globalishState,
                ObservableCollection<Boolean> canvasLock,
                Observable2<Boolean> tooMuchMemory, ViewSizeState view,
                ViewSizeState display, ViewSizeBinding viewportDimensionBinding,
                Observable2<DisplayedSlideDescription> slideDescription,
                Observable2<InteractiveImageDisplayContext.State> viewportState,
                Observable2<AnchorPosition> viewportSize);
    }

    /**
     * Pass-through: the arguments go to NavigationController.create in the same order they arrive.
     */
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

/*
 * Builds the navigation actions of an image view in one static factory, create, each bound to a
 * key and acting on the view's navigation state. The actions share one AllConditions that holds
 * while the canvas lock reads false, and bindCondition can add more. Navigations given the history
 * handler feed two NavigationHistory stacks, back and forward, while those given the none handler
 * change the state unrecorded. The history actions move between the two stacks. The shared
 * conditions and the back-history condition are kept and registered as the controller's resources.
 */
package annotation.actions;

import com.quatetix.mscope.common.ButtonRegistry;
import com.quatetix.mscope.common.Disposable;
import com.quatetix.mscope.common.Overlay;
import com.quatetix.mscope.common.media.AnchorPosition;
import com.quatetix.mscope.common.media.MediaArea;
import com.quatetix.mscope.common.media.PixelLocation;
import com.quatetix.mscope.common.media.RelativeLocation;
import com.quatetix.mscope.common.media.Rotation;
import com.quatetix.mscope.commonviewer.common.actionng.Action;
import com.quatetix.mscope.commonviewer.common.actionng.ActionKey;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.InteractiveImageDisplayContext;
import com.quatetix.mscope.viewer.component.navigation.Direction;
import com.quatetix.mscope.viewer.component.navigation.GlobalNavigationParameter;
import com.quatetix.mscope.viewer.component.navigation.NavigationAction;
import com.quatetix.mscope.viewer.component.navigation.NavigationOps;
import com.quatetix.mscope.viewer.component.navigation.NavigationParameter;

import actions.PixelFormatFactory;
import actions.ViewSizeBinding;
import actions.ViewSizeState;

import core.ParamKey;

/**
 * The navigation actions of an image view over its navigation state: moving, zooming, rotating, z levels, regions,
 * the viewport and the history of views ("back" and "forward"). Each navigation that the history keeps puts the
 * view it leaves on the "back" history and forgets the "forward" one.
 */
public class NavigationController extends ActionSet<NavigationAction> {

    /**
     * Passed to every entry except setViewport and navigateToLayer, so adding a condition here
     * affects all the others at once.
     */
    private final AllConditions conditions;
    /**
     * Watches the back stack only. Nothing here exposes a matching condition for the forward
     * stack.
     */
    private final ActionCondition navigation;

    /**
     * Private so that instances come only from create, which builds the entries together with the
     * histories and conditions they share.
     */
    private NavigationController(Disposable resources, AllConditions conditions, ActionCondition navigation,
            ActionEntry<NavigationAction>[] entries) {
        super(resources, entries);
        this.conditions = conditions;
        this.navigation = navigation;
    }

    /**
     * Makes the actions over the state of an image view.
     *
     * @param canvasLock whether the view may be navigated
     * @param tooMuchMemory whether the viewer runs short of memory: regions are then shown at the slide's own levels
     */
    public static NavigationController create(final StateModel<NavigationParameter> state,
            final Model<GlobalNavigationParameter> globalState, final ObservableCollection<Boolean> canvasLock,
            final Observable2<Boolean> tooMuchMemory, ViewSizeState view, ViewSizeState display,
            ViewSizeBinding viewportDimensionBinding, Observable2<DisplayedSlideDescription> slideDescription,
            Observable2<InteractiveImageDisplayContext.State> viewportState, Observable2<AnchorPosition> viewportSize) {
        // The canvas lock is read on each evaluation, not captured once at creation.
        final AllConditions conditions = new AllConditions(new ConditionObserver() {
            @Override
            protected boolean evaluate(ActionKey key, String source) {
                return !canvasLock.get();
            }
        });
        final NavigationHistory back = new NavigationHistory();
        final NavigationHistory forward = new NavigationHistory();
        final NavigationHandler history = new NavigationHandler() {
            public void push(NavigationSnapshot snapshot) {
                back.push(snapshot);
                forward.clear();
            }
        };
        // Handler for navigations kept out of the history. These are canvas offsets, zooms at a
        // location, raw state restores, and viewport and layer changes.
        final NavigationHandler none = new NavigationHandler() {
            public void push(NavigationSnapshot snapshot) {
            }
        };
        // Built before the entries because toggleZoomToFitSlide calls it directly. historyForwards
        // below gets the same two stacks in the opposite order.
        final Action historyBackwards = new CompositeNavigationAction(NavigationAction.historyBackwards, state,
                back, forward, conditions);
        ActionCondition navigation = new NavigationAvailabilityMonitor(back);
        // Shared by zoomToFitSlide and toggleZoomToFitSlide. It is given the history handler, so a
        // fit is recorded.
        final ViewportFitNavigation fitSlide = new ViewportFitNavigation(state, history);
        // A generic array cannot be created directly, so a raw array is filled and used unchecked.
        // historyBackwards needs a cast to fit in it.
        @SuppressWarnings("unchecked")
        ActionEntry<NavigationAction>[] entries = new ActionEntry[] {
            move(NavigationAction.moveUp, Direction.UP, state, history, conditions),
            move(NavigationAction.moveDown, Direction.DOWN, state, history, conditions),
            move(NavigationAction.moveLeft, Direction.LEFT, state, history, conditions),
            move(NavigationAction.moveRight, Direction.RIGHT, state, history, conditions),
            dispatcher(NavigationAction.moveCanvasCenterTo, new RelativeLocationNavigation(state, history), conditions),
            dispatcher(NavigationAction.moveCanvasCenterBy, new OffsetNavigation(state, globalState, none), conditions),
            dispatcher(NavigationAction.moveImageCenterTo, new RelativeNavigation(state, history), conditions),
            dispatcher(NavigationAction.rotate, new ParameterizedNavigationAction<Rotation>(state, history) {
                @Override
                protected void apply(Rotation rotation, StateTransaction<NavigationParameter> editor) {
                    // Sets only the rotation; the center and the layer stay as they were.
                    editor.set(NavigationParameter.ROTATION_KEY, rotation);
                }
            }, conditions),
            new AbstractAction<NavigationAction>(NavigationAction.rotationIncr, new IndexNavigationAction(90, state),
                    conditions),
            new AbstractAction<NavigationAction>(NavigationAction.rotationDecr, new IndexNavigationAction(-90, state),
                    conditions),
            action(NavigationAction.zoomIn, state, history, conditions, new NavigationTransition<NavigationParameter>() {
                public void execute(StateTransaction<NavigationParameter> editor) {
                    // Zooming by step is recorded in the history, unlike the zooms at a location
                    // below, which use the none handler.
                    NavigationOps.zoomIn(editor);
                }
            }),
            action(NavigationAction.zoomOut, state, history, conditions, new NavigationTransition<NavigationParameter>() {
                public void execute(StateTransaction<NavigationParameter> editor) {
                    NavigationOps.zoomOut(editor);
                }
            }),
            dispatcher(NavigationAction.zoomInAtLocation, new ParameterizedNavigationAction<PixelLocation>(state, none) {
                @Override
                protected void apply(PixelLocation location, StateTransaction<NavigationParameter> editor) {
                    // Zooms about the given pixel rather than the view center, and is not
                    // recorded.
                    NavigationOps.zoomInAt(location, editor);
                }
            }, conditions),
            dispatcher(NavigationAction.zoomOutAtLocation, new ParameterizedNavigationAction<PixelLocation>(state, none) {
                @Override
                protected void apply(PixelLocation location, StateTransaction<NavigationParameter> editor) {
                    NavigationOps.zoomOutAt(location, editor);
                }
            }, conditions),
            action(NavigationAction.zoomInToLayer, state, history, conditions,
                    new NavigationTransition<NavigationParameter>() {
                        public void execute(StateTransaction<NavigationParameter> editor) {
                            NavigationOps.zoomToPreviousLevel(editor);
                        }
                    }),
            dispatcher(NavigationAction.zoomInToLayerAtLocation,
                    new ParameterizedNavigationAction<PixelLocation>(state, history) {
                        @Override
                        protected void apply(PixelLocation location, StateTransaction<NavigationParameter> editor) {
                            // Unlike the plain zooms at a location, these level changes at a
                            // location are recorded in the history.
                            NavigationOps.previousLevelAt(location, editor);
                        }
                    }, conditions),
            action(NavigationAction.zoomOutToLayer, state, history, conditions,
                    new NavigationTransition<NavigationParameter>() {
                        public void execute(StateTransaction<NavigationParameter> editor) {
                            NavigationOps.zoomToNextLevel(editor);
                        }
                    }),
            dispatcher(NavigationAction.zoomOutToLayerAtLocation,
                    new ParameterizedNavigationAction<PixelLocation>(state, history) {
                        @Override
                        protected void apply(PixelLocation location, StateTransaction<NavigationParameter> editor) {
                            NavigationOps.nextLevelAt(location, editor);
                        }
                    }, conditions),
            action(NavigationAction.zoomToBottom, state, history, conditions, new NavigationTransition<NavigationParameter>() {
                public void execute(StateTransaction<NavigationParameter> editor) {
                    // Jumps to the lowest level of the current image, whatever the current
                    // magnification.
                    NavigationOps.setLevel(layer(editor).getParentImage().getLowestLevel(), editor);
                }
            }),
            action(NavigationAction.toggleBottomZoom, state, history, conditions,
                    new NavigationTransition<NavigationParameter>() {
                        public void execute(StateTransaction<NavigationParameter> editor) {
                            ImageStatus image = layer(editor).getParentImage();
                            // The view counts as at the bottom when its relative magnification is
                            // at or below the lowest level's scale. For example, with that scale
                            // at 0.25, a view at 0.25 toggles to the highest level, and a view at
                            // 1.0 toggles to the lowest.
                            boolean atBottom = layer(editor).getRelativeMagnification()
                                    <= image.getLowestLevel().getScale();
                            NavigationOps.setLevel(atBottom ? image.getHighestLevel() : image.getLowestLevel(), editor);
                        }
                    }),
            dispatcher(NavigationAction.zoomToMagnificationLevel, new ParameterizedNavigationAction<SlideLevel>(state,
                    history) {
                @Override
                protected void apply(SlideLevel level, StateTransaction<NavigationParameter> editor) {
                    NavigationOps.setLevel(level, editor);
                }
            }, conditions),
            dispatcher(NavigationAction.zoomToMagnificationIndex, new ParameterizedNavigationAction<Double>(state,
                    history) {
                @Override
                protected void apply(Double magnification, StateTransaction<NavigationParameter> editor) {
                    NavigationOps.setMagnification(magnification, editor);
                }
            }, conditions),
            dispatcher(NavigationAction.zoomToMagnification, new ParameterizedNavigationAction<Double>(state,
                    history) {
                @Override
                protected void apply(Double magnification, StateTransaction<NavigationParameter> editor) {
                    NavigationOps.zoomTo(magnification, editor);
                }
            }, conditions),
            new AbstractAction<NavigationAction>(NavigationAction.zoomToFitSlide, fitSlide, conditions),
            action(NavigationAction.zoomToFitWidth, state, history, conditions,
                    new NavigationTransition<NavigationParameter>() {
                        public void execute(StateTransaction<NavigationParameter> editor) {
                            AnchorPosition size = rotatedSize(editor);
                            AnchorPosition viewport = editor.get(NavigationParameter.VIEWPORT_KEY);
                            // Skipped when the image or the viewport has no width, which would
                            // divide by zero or zoom to zero.
                            if (size.getWidth() > 0 && viewport.getWidth() > 0) {
                                // Read before zoomTo, so the vertical center from before the zoom
                                // is kept.
                                RelativeLocation center = editor.get(NavigationParameter.CENTER_KEY);
                                // Scales the magnification by viewport width over rotated layer
                                // width. For example, at 0.5 with a layer 4000 wide and a viewport
                                // 1000 wide, this gives 0.5 * 1000 / 4000 = 0.125.
                                NavigationOps.zoomTo(layer(editor).getRelativeMagnification() * viewport.getWidth()
                                        / size.getWidth(), editor);
                                editor.set(NavigationParameter.CENTER_KEY, new RelativeLocation(0.5, center.getY()));
                            }
                        }
                    }),
            new AbstractAction<NavigationAction>(NavigationAction.toggleZoomToFitSlide, new ActionHandler() {
                public ActionCommand handle(final String source) {
                    // Reads the model as it stands, since the choice between going back and
                    // fitting is made before any command runs.
                    AnchorPosition size = rotatedSize(state);
                    AnchorPosition viewport = state.get(NavigationParameter.VIEWPORT_KEY);
                    // One pixel of slack lets a view that rounding left just over the viewport
                    // still count as fitted. For example, an image 1001 wide in a viewport 1000
                    // wide counts as fitted.
                    boolean fitted = size.getWidth() <= viewport.getWidth() + 1
                            && size.getHeight() <= viewport.getHeight() + 1;
                    // A fitted view with a view behind it goes back, so a second toggle undoes the
                    // fit. Otherwise, including when nothing is in the back history, the slide is
                    // fitted.
                    if (fitted && !back.isEmpty()) {
                        return new ActionCommand() {
                            public void execute() {
                                historyBackwards.perform(source);
                            }
                        };
                    }
                    // Same command as zoomToFitSlide, recorded through the history handler.
                    return fitSlide.handle(source);
                }
            }, conditions),
            action(NavigationAction.zLevelAbove, state, history, conditions, new NavigationTransition<NavigationParameter>() {
                public void execute(StateTransaction<NavigationParameter> editor) {
                    // At the highest z level the action leaves the layer unchanged. zLevelBelow
                    // does the same at the lowest.
                    if (!layer(editor).getZLevel().isHighestZLevel()) {
                        toZLevel(layer(editor).getZLevel().getHigherZLevel(), editor);
                    }
                }
            }),
            action(NavigationAction.zLevelBelow, state, history, conditions, new NavigationTransition<NavigationParameter>() {
                public void execute(StateTransaction<NavigationParameter> editor) {
                    if (!layer(editor).getZLevel().isLowestZLevel()) {
                        toZLevel(layer(editor).getZLevel().getLowerZLevel(), editor);
                    }
                }
            }),
            dispatcher(NavigationAction.zLevel, new ParameterizedNavigationAction<ZLevel>(state, history) {
                @Override
                protected void apply(ZLevel zLevel, StateTransaction<NavigationParameter> editor) {
                    toZLevel(zLevel, editor);
                }
            }, conditions),
            dispatcher(NavigationAction.zLevelIndex, new ParameterizedNavigationAction<Integer>(state, history) {
                @Override
                protected void apply(Integer index, StateTransaction<NavigationParameter> editor) {
                    // The index is turned into a z level of the current image before the layer is
                    // rebuilt.
                    toZLevel(PixelFormatFactory.zLevelAt(index, layer(editor).getParentImage()), editor);
                }
            }, conditions),
            dispatcher(NavigationAction.navigateToCanvasRoi, new ConditionalNavigation(state,
                    new ObservableCollection<Boolean>() {
                        public Boolean get() {
                            // Inverts the memory warning, so ConditionalNavigation gets true while
                            // memory suffices. The warning is read on each call.
                            return !tooMuchMemory.get();
                        }
                    }, history), conditions),
            dispatcher(NavigationAction.navigateToExactCanvasRoi, new ViewportPositionNavigation(state, history),
                    conditions),
            dispatcher(NavigationAction.navigateToImageRoi, new ParameterizedNavigationAction<MediaArea>(state,
                    history) {
                @Override
                protected void apply(MediaArea region, StateTransaction<NavigationParameter> editor) {
                    // NONE is compared by identity and leaves the state as it is.
                    if (region != MediaArea.NONE) {
                        NavigationOps.fitInView(region, editor);
                    }
                }
            }, conditions),
            dispatcher(NavigationAction.navigateToRawState,
                    new ParameterizedNavigationAction<Tuple4<RelativeLocation, Double, Rotation, Integer>>(state, none) {
                        @Override
                        protected void apply(Tuple4<RelativeLocation, Double, Rotation, Integer> raw,
                                StateTransaction<NavigationParameter> editor) {
                            // The tuple holds center, magnification, rotation and z index, in that
                            // order. A layer is built from the magnification and z level first,
                            // then the center and rotation are set, and nothing enters the
                            // history.
                            ImageStatus image = layer(editor).getParentImage();
                            editor.set(NavigationParameter.VIRTUAL_LAYER_KEY, image.createLayer(raw.second,
                                    PixelFormatFactory.zLevelAt(raw.fourth, image)));
                            editor.set(NavigationParameter.CENTER_KEY, raw.first);
                            editor.set(NavigationParameter.ROTATION_KEY, raw.third);
                        }
                    }, conditions),
            dispatcher(NavigationAction.setViewport, new ParameterizedNavigationAction<AnchorPosition>(state, none) {
                @Override
                protected void apply(AnchorPosition viewport, StateTransaction<NavigationParameter> editor) {
                    // Entered without any condition, so it runs even while the canvas lock holds.
                    editor.set(NavigationParameter.VIEWPORT_KEY, viewport);
                }
            }),
            dispatcher(NavigationAction.navigateToLayer, new ParameterizedNavigationAction<PixelFormat>(state, none) {
                @Override
                protected void apply(PixelFormat layer, StateTransaction<NavigationParameter> editor) {
                    // Replaces the layer as given, unrecorded and without conditions.
                    editor.set(NavigationParameter.VIRTUAL_LAYER_KEY, layer);
                }
            }),
            (ActionEntry<NavigationAction>) historyBackwards,
            new CompositeNavigationAction(NavigationAction.historyForwards, state, forward, back, conditions)};
        // Collected in one registry that is handed to the base class as the controller's
        // resources.
        ButtonRegistry resources = new ButtonRegistry();
        resources.register(conditions);
        resources.register(navigation);
        return new NavigationController(resources, conditions, navigation, entries);
    }

    /**
     * Adds a condition to all the actions (while the overlay stays).
     */
    public Overlay bindCondition(ActionCondition condition) {
        // All conditioned actions share this one object, so the added condition guards them
        // together.
        return conditions.add(condition);
    }

    /**
     * @return the condition met while there is a view to go back to
     */
    public ActionCondition getNavigation() {
        return navigation;
    }

    /**
     * Works on a model or on an open transaction; within a transaction it returns the layer as set
     * so far.
     */
    private static PixelFormat layer(ModelReader<NavigationParameter> state) {
        return state.get(NavigationParameter.VIRTUAL_LAYER_KEY);
    }

    /**
     * Size of the current layer, with width and height as they appear after the view's rotation.
     */
    private static AnchorPosition rotatedSize(ModelReader<NavigationParameter> state) {
        return ImageSourceFactory.rotate(layer(state).getSize().getSize(), state.get(NavigationParameter.ROTATION_KEY));
    }

    /**
     * Keeps the relative magnification and changes only the z level, by asking the parent image
     * for a new layer.
     */
    private static void toZLevel(ZLevel zLevel, StateTransaction<NavigationParameter> editor) {
        editor.set(NavigationParameter.VIRTUAL_LAYER_KEY, layer(editor).getParentImage().createLayer(
                layer(editor).getRelativeMagnification(), zLevel));
    }

    /**
     * Each direction gets its own action, which moves one step and is recorded through the given
     * handler.
     */
    private static ActionEntry<NavigationAction> move(ActionKey<NavigationAction> key, final Direction direction,
            StateModel<NavigationParameter> state, NavigationHandler next, ActionCondition conditions) {
        return action(key, state, next, conditions, new NavigationTransition<NavigationParameter>() {
            public void execute(StateTransaction<NavigationParameter> editor) {
                NavigationOps.moveByStep(direction, editor);
            }
        });
    }

    /**
     * Wraps a transition in a NavigationStep that runs it on a transaction, with the given handler
     * and conditions.
     */
    private static ActionEntry<NavigationAction> action(ActionKey<NavigationAction> key,
            StateModel<NavigationParameter> state, NavigationHandler next, ActionCondition conditions,
            NavigationTransition<NavigationParameter> transition) {
        return new AbstractAction<NavigationAction>(key, new NavigationStep(state, next, transition), conditions);
    }

    /**
     * Binds a parameter key to a factory that makes a command from each dispatched value. With no
     * conditions given, the action is not guarded.
     */
    private static <T> ActionEntry<NavigationAction> dispatcher(ParamKey<T, NavigationAction> key,
            ActionFactory<T> factory, ActionCondition... conditions) {
        return new FactoryActionBinding<T, NavigationAction>(key, factory, conditions);
    }

    /** A navigation that the history keeps. */
    private static class NavigationStep extends TransactionalNavigationAction {
        private final NavigationTransition<NavigationParameter> transition;

        NavigationStep(StateModel<NavigationParameter> model, NavigationHandler next,
                NavigationTransition<NavigationParameter> transition) {
            super(model, next);
            this.transition = transition;
        }

        @Override
        protected void applyNavigation(StateTransaction<NavigationParameter> editor) {
            // Runs the transition on the transaction that the base action passes in.
            transition.execute(editor);
        }
    }
}

/*
 * Wires sub-image overlays into the viewer. createComponent builds a SubImagesInstance, which
 * binds a per-context SubImagesParameter model, creates one SubImagesLoader from the settings'
 * cache name and the context's two task sinks, and registers a view model shared by the overlay
 * window, its hide toggle and a toolbar toggle button. For each window, resolveState yields a
 * per-slide component only when the enabled flag is true. Its handler binds its own selection
 * holder into the shared parameters and, for each slide description, asks the loader for the
 * sub-image model and stores it as the selection. Download failures are only logged.
 */
package com.quatetix.mscope.viewer.component.subimages;

import annotation.actions.ActionCondition;
import annotation.actions.EnabledCondition;
import annotation.actions.ValueWrapper;
import annotation.actions.ImageViewContext;
import annotation.actions.Model;
import annotation.actions.Observable2;
import annotation.actions.ParameterBinding;
import annotation.actions.StateParameterHolderImpl;
import annotation.actions.SubImagesCommand;
import annotation.actions.SubImagesViewModel;
import annotation.actions.ViewerContext;
import annotation.actions.WindowContext;

import com.quatetix.mscope.common.execution.FailureHandler;
import com.quatetix.mscope.common.execution.ProcessExecutable;
import com.quatetix.mscope.common.mediaset.MediaSetItem;
import com.quatetix.mscope.commonviewer.common.basic.ContextKey;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;
import com.quatetix.mscope.commonviewer.common.view.StateBinding;
import com.quatetix.mscope.commonviewer.common.view.ToggleAction;
import com.quatetix.mscope.viewer.component.BaseComponent2;
import com.quatetix.mscope.viewer.component.Component2;
import com.quatetix.mscope.viewer.component.ComponentResolver;
import com.quatetix.mscope.viewer.component.ComponentView;
import com.quatetix.mscope.viewer.component.ModelledComponent;
import com.quatetix.mscope.viewer.component.NoOpState;
import com.quatetix.mscope.viewer.component.WrappingComponent;
import com.quatetix.mscope.viewer.component.subimages.overlay.view.swing.SubImageOverlayView;

import core.ScopedValue;

import javax.swing.JComponent;

import org.apache.log4j.Logger;

/**
 * The component that displays sub-images for a slide when the component is
 * enabled.
 * <p>
 * The component holds the instance of {@link SubImagesLoader} used to map
 * slide descriptions to sub-images, caching them on demand. The component
 * provides an overlay showing the sub-images for the active slide as well as
 * an action for hiding them.
 * 
 */
public class SubImagesComponent extends BaseComponent2 {
    private static final Logger LOG = Logger.getLogger(SubImagesComponent.class);

    /**
     * View of the component, registering the sub-images overlay and its
     * actions.
     */
    public static class SubImagesInstance extends ComponentView {

        /**
         * Bound once here, then read for this context in the constructor and bound again per image
         * view by each slide handler.
         */
        private final ScopedValue<ContextKey, Model<SubImagesParameter>> parameters;

        private final SubImagesLoader
                slideParameters;

        /**
         * Its initial value is copied from the settings when the instance is built. The enabled
         * condition, the view model, resolveState and every slide handler read this same
         * observable.
         */
        private final Observable2<Boolean> enabled;

        SubImagesInstance(final ViewerContext context, final SubImagesComponent component) {
            super(context, component);
            this.parameters = context.bindProperty(new ParameterBinding<SubImagesParameter>(SubImagesParameter.parameter));
            this.enabled = new ValueWrapper<Boolean>(context.getSettings().isSubImagesEnabled());

            // One loader per instance, shared by the slide handlers of all windows, so every
            // handler asks the same loader for a given slide's model.
            slideParameters =
                    new SubImagesLoader(context.getSettings().getCacheName(),
                                        new SubImageFailureLogger(),
                                        context.getTaskSink(),
                                        context.getSecondaryTaskSink());
            // The model for this instance's own context; it feeds both the view model and the
            // toggle-button command.
            final Model<SubImagesParameter> state = parameters.get(context);

            final SubImagesViewModel viewModel =
                    register(new SubImagesViewModel(state, enabled));

            // The same condition gates both the overlay's hide toggle and the toolbar command.
            ActionCondition enabledCondition = register(new EnabledCondition(enabled));

            register(context.openWindow("subimages",
                                        component.createOverlayView(viewModel),
                                        viewModel,
                                        register(new ToggleAction(SubImagesAction.hideAction,
                                                                  viewModel,
                                                                  enabledCondition))));

            register(context.addToggleButton("subimages",
                                        register(new SubImagesCommand(state,
                                                                      viewModel,
                                                                      enabledCondition)),
                                        register(new StateBinding(viewModel))));
        }

        protected ComponentResolver resolveState(final WindowContext window) {
            // Evaluated when a window's state is resolved. When disabled, that window gets no
            // slide component, so none of its slides trigger loading.
            return enabled.get()
                    ? new SubImagesSlideComponent(window)
                    : ComponentResolver.NO_COMPONENT;
        }

        public class SubImagesSlideComponent extends WrappingComponent {
            SubImagesSlideComponent(final WindowContext window) {
                super(window, SubImagesInstance.this);
            }

            protected SubImagesSlideHandler createSlideHandler(final ImageViewContext context) {
                return new SubImagesSlideHandler(context);
            }

            @Override
            protected NoOpState buildState(ImageViewContext context) {
                return createSlideHandler(context);
            }

            public class SubImagesSlideHandler extends ModelledComponent {
                /**
                 * Registered so the holder is disposed together with the handler.
                 */
                private final StateParameterHolderImpl<SubImagesParameter> selection =
                        register(new StateParameterHolderImpl<SubImagesParameter>(SubImagesParameter.parameter));

                SubImagesSlideHandler(final ImageViewContext context) {
                    super(context, SubImagesSlideComponent.this);
                    // Makes this handler's selection the parameter model that the shared binding
                    // exposes for this image view.
                    parameters.bind(context, selection);
                }

                @Override
                protected void onSlideDescription(final DisplayedSlideDescription description,
                        final MediaSetItem item) {
                    // When disabled, the description is ignored and the selection keeps whatever
                    // model it held before.
                    if (enabled.get()) {
                        selection.setState(slideParameters.load(description));
                    }
                }

                @Override
                protected void onAttach() {
                    // Passes the currently selected model to the loader's release, skipping this
                    // when nothing has been selected yet.
                    if (this.selection.isSet()) {
                        slideParameters.release(selection.getValue());
                    }
                }
            }
        }
    }

    /**
     * Every download failure is reduced to one info-level message; the executable and the
     * exception are not logged.
     */
    private static class SubImageFailureLogger implements FailureHandler {
        @Override
        public void handleFailure(final ProcessExecutable executable, final Exception error) {
            LOG.info("Could not download subimage");
        }
    }

    public SubImagesInstance createInstance(final ViewerContext context) {
        return new SubImagesInstance(context, this);
    }

    @Override
    public String getName() {
        return "subimages";
    }

    /**
     * Protected so that a subclass can supply a different overlay for the same view model.
     */
    protected JComponent createOverlayView(final SubImagesViewModel model) {
        return new SubImageOverlayView(model);
    }

    @Override
    public Component2 createComponent(ViewerContext context) {
        return createInstance(context);
    }
}

/*
 * Keeps one image-selection parameter model per slide and exposes it at three levels. The slide
 * component binds an image-request channel and an action set into its context, and registers a tab
 * and a sidebar. A window-level wrapper builds one layer node per image view. Each node fills
 * those bound properties with its own image request and slide filter. Whenever the stored order's
 * size differs from the displayed slide's number of geometry groups, the slide state is
 * repopulated with defaults.
 */
package com.quatetix.mscope.viewer.component.imageselection;

import annotation.actions.ActionCondition;
import actions.ActionSpec;
import annotation.actions.ActionSet;
import annotation.actions.ActionSetProperty;
import core.ScopedValue;
import core.ValueChannelDescriptor;
import annotation.actions.ImageViewContext;
import annotation.actions.Model;
import annotation.actions.StateUpdate;
import annotation.actions.StateTransaction;
import annotation.actions.Observable2;
import annotation.actions.Pair;
import actions.ParameterModel;
import framework.SlideFilter;
import actions.SourceState;
import annotation.actions.StateModel;
import annotation.actions.ViewerContext;
import annotation.actions.WindowContext;

import com.quatetix.mscope.common.Disposable;
import com.quatetix.mscope.common.Overlay;
import com.quatetix.mscope.common.ResultCallback;
import com.quatetix.mscope.common.util.CollectionUtils;
import com.quatetix.mscope.commonviewer.common.basic.ContextKey;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;
import com.quatetix.mscope.imaging.util.ImageRequest;
import com.quatetix.mscope.viewer.component.BaseComponent2;
import com.quatetix.mscope.viewer.component.Component2;
import com.quatetix.mscope.viewer.component.ComponentBuilder;
import com.quatetix.mscope.viewer.component.ComponentResolver;
import com.quatetix.mscope.viewer.component.ComponentSettings;
import com.quatetix.mscope.viewer.component.ComponentView;
import com.quatetix.mscope.viewer.component.ModelledComponent;
import com.quatetix.mscope.viewer.component.NoDataParameter;
import com.quatetix.mscope.viewer.component.NoOpState;
import com.quatetix.mscope.viewer.component.WrappingComponent;

/**
 * Image selection decides which images should be displayed in an image view and with what "opacity"
 */
public class ImageSelectionComponent extends BaseComponent2
{
    /**
     * Shared by the slide component and by every layer node, so both levels use the same parameter
     * codec and serializer. Only the last type slot carries a real parameter; the other slots are
     * NoDataParameter.
     */
    static final ComponentSettings<NoDataParameter, NoDataParameter, NoDataParameter, NoDataParameter,ImageSelectionParameter> SETTINGS = new ComponentBuilder<NoDataParameter, NoDataParameter, NoDataParameter,NoDataParameter,ImageSelectionParameter>()
            .setMediaCodec( ImageSelectionParameter.parameters )
            .setMediaSerializer( new ImageSelectionCodec() )
            .build();

    @Override
    public String getName()
    {
        return "imageSelection";
    }

    @Override
    public Component2 createComponent(ViewerContext context)
    {
        // Each call builds a new slide-level component and passes this component along, so the
        // constructor can later call createSidebar on it.
        return new ImageSelectionSlideComponent( context, this );
    }

    static class ImageSelectionSlideComponent extends ComponentView<NoDataParameter,NoDataParameter,NoDataParameter, NoDataParameter,ImageSelectionParameter>
    {
        /**
         * Per-context channel for a view's image request. It is created with ImageRequest.DEFAULT
         * as its default, and each layer node binds its own source into it.
         */
        private final ScopedValue<ContextKey,Observable2<ImageRequest>> imageRequestProperty;

        /**
         * Image selection actions, bound per context
         */
        private final ScopedValue<ContextKey, ActionSet<ImageSelectionAction>> actionsProperty;

        ImageSelectionSlideComponent(final ViewerContext context, final ImageSelectionComponent component)
        {
            super( ImageSelectionComponent.SETTINGS, context, component );

            // Both properties are bound before the sidebar is built below, because the sidebar
            // reads actionsProperty.get(context).
            this.imageRequestProperty = context.bindProperty(new ValueChannelDescriptor<ImageRequest>( ImageRequest.DEFAULT ) );
            this.actionsProperty = context.bindProperty( new ActionSetProperty<ImageSelectionAction>( ImageSelectionAction.actions ) );

            // The tab and the sidebar are each passed to register and then combined into one
            // Overlay through the exit lifecycle's addOption. That Overlay is itself registered
            // next.
            Overlay bindings = context.getExitLifecycle().addOption(
                    register( new ImageSelectionTab( context.getSlideDescription() )
                    ),
                    register( component.createSidebar( context.getSlideDescription(),
                            getSettings().get( context ),
                            actionsProperty.get( context ) ) ) );

            register( bindings );
        }

        /**
         * Resets the image selection whenever its image order no longer matches the displayed slide
         */
        @Override
        protected Pair<? extends ParameterModel<ImageSelectionParameter>, Disposable> createState(Pair<SourceState, ContextKey> bindings)
        {
            // The base state is created first so the slide callback can update its model. The same
            // pair is returned unchanged.
            final Pair<? extends ParameterModel<ImageSelectionParameter>, Disposable> binding = super.createState(bindings);

            observeSlide( bindings.first, new ResultCallback<DisplayedSlideDescription>()
            {
                @Override
                public void onResult(final DisplayedSlideDescription displayed)
                {
                    // Reading the order and writing the defaults happen inside one update
                    // transaction on the same state.
                    binding.first.update(new StateUpdate<ImageSelectionParameter>() {
                        @Override
                        public void apply(StateTransaction<ImageSelectionParameter> update)
                        {
                            // Example: a stored order with 3 entries and a slide geometry with 4
                            // groups gives 3 != 4, so the defaults are repopulated. With 4 and 4,
                            // the state is left as it is.
                            int orderSize = CollectionUtils.size( update.get( ImageSelectionParameter.orderParameter ) );

                            // Only the sizes are compared, so an order of the right length is kept
                            // even if its entries differ from the slide's groups.
                            if (orderSize != displayed.getSlideModel().getGeometry().getGroups().size())
                            {
                                ImageSelectionDefaults.populateDefaults( displayed.getSlideModel().getGeometry(), update );
                            }
                        }
                    });
                }
            });

            return binding;
        }

        protected ComponentResolver resolveState(WindowContext context)
        {
            // Each window context gets its own wrapper around this slide component, which builds
            // layer nodes per image view.
            return new ImageSelectionLayerComponent( context );
        }

        private class ImageSelectionLayerComponent extends WrappingComponent<NoDataParameter,NoDataParameter, NoDataParameter,NoDataParameter,ImageSelectionParameter>
        {
            private ImageSelectionLayerComponent(WindowContext context)
            {
                super( context, ImageSelectionSlideComponent.this );
            }

            @Override
            protected NoOpState buildState(final ImageViewContext context)
            {
                // A fresh node is built for each image view context.
                return new ImageSelectionLayerNode( context );
            }

            /**
             * Publishes the image request and the image selection actions for an image view
             */
            private class ImageSelectionLayerNode extends ModelledComponent<NoDataParameter,NoDataParameter,NoDataParameter, NoDataParameter,ImageSelectionParameter>
            {
                private final Observable2<ImageRequest> imageRequest;
                private final SlideFilter slideFilter;

                private ImageSelectionLayerNode(ImageViewContext context)
                {
                    super( SETTINGS, context, ImageSelectionLayerComponent.this );

                    // The request is built from the node's media set model and the view's slide
                    // description. It is then bound to the view and published into this context's
                    // imageRequestProperty.
                    imageRequest = register( new ImageSelectionSource( getMediaSetModel(), context.getSlideDescription() ) );

                    register( context.bindImageRequest(imageRequest) );
                    register( imageRequestProperty.bind( context, imageRequest ));

                    // The filter is created in the constructor because createNamedAction and
                    // createAction both read this field. It is also published as the context's
                    // action set.
                    slideFilter = register( SlideFilter.create( getMediaSetModel(), context.getSlideDescription(), context.getState() ) );
                    register( actionsProperty.bind( context, slideFilter ) );
                }

                @Override
                protected Overlay createNamedAction(String name, ActionCondition condition)
                {
                    // The action name is not used; the result depends only on the condition passed
                    // to the slide filter.
                    return slideFilter.filter( condition );
                }

                @Override
                protected Overlay createAction(ActionSpec chain)
                {
                    // Each action spec gets its own newly registered ImageSelectionSync over the
                    // same model and slide filter.
                    return chain.bind( register( new ImageSelectionSync( getMediaSetModel(), slideFilter ) ));
                }

            }
        }
    }

    /**
     * Overridable factory, called from the slide component's constructor with the slide
     * description, that context's settings model and the bound action set.
     */
    protected ImageSelectionSidebarView createSidebar(final Observable2<DisplayedSlideDescription> mediaDescriptionProvider, final Model<ImageSelectionParameter> imageSelectionModel, final ActionSet<ImageSelectionAction> actionProvider)
    {
        return new ImageSelectionSidebarView( mediaDescriptionProvider, imageSelectionModel, actionProvider );
    }


}

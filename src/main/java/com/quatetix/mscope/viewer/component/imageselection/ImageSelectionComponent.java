package com.quatetix.mscope.viewer.component.imageselection;

import annotation.actions.ActionCondition;
import framework.ActionHost;
import framework.ActionProvider;
import framework.ActionSource;
import framework.ActionsKey;
import framework.ContextProperty;
import framework.ImageRequestKey;
import annotation.actions.ImageViewContext;
import annotation.actions.Model;
import annotation.actions.StateUpdate;
import framework.ModelUpdateListener;
import annotation.actions.Observable2;
import annotation.actions.Pair;
import framework.SlideFilter;
import framework.SlideKey;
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
import com.quatetix.mscope.viewer.context.application.impl.sidebar.view.SidebarView;

/**
 * Image selection decides which images should be displayed in an image view and with what "opacity"
 */
public class ImageSelectionComponent extends BaseComponent2
{
    static final ComponentSettings<NoDataParameter, NoDataParameter, NoDataParameter, NoDataParameter,ImageSelectionParameter> SETTINGS = new ComponentBuilder<NoDataParameter, NoDataParameter, NoDataParameter,NoDataParameter,ImageSelectionParameter>()
            .parameters( ImageSelectionParameter.parameters )
            .codec( new ImageSelectionCodec() )
            .build();

    @Override
    public String getName()
    {
        return "imageSelection";
    }

    @Override
    public Component2 createComponent(ViewerContext context)
    {
        return new ImageSelectionSlideComponent( context, this );
    }

    static class ImageSelectionSlideComponent extends ComponentView<NoDataParameter,NoDataParameter,NoDataParameter, NoDataParameter,ImageSelectionParameter>
    {
        private final ContextProperty<ContextKey,Observable2<ImageRequest>> imageRequestProperty;

        /**
         * Image selection actions, bound per context
         */
        private final ContextProperty<ContextKey, ActionSource<ImageSelectionAction>> actionsProperty;

        ImageSelectionSlideComponent(final ViewerContext context, final ImageSelectionComponent component)
        {
            super( ImageSelectionComponent.SETTINGS, context, component );

            this.imageRequestProperty = context.bindProperty(new ImageRequestKey( ImageRequest.PROPERTY_NAME ) );
            this.actionsProperty = context.bindProperty( new ActionsKey( ImageSelectionAction.actions ) );

            Overlay bindings = (Overlay) context.getExitLifecycle().bind(
                    wrap( new ImageSelectionWidget( context.getDisplayedSlide() )
                    ),
                    (SidebarView)wrap( component.createSidebar( context.getDisplayedSlide(),
                            (Model<ImageSelectionParameter>) getSettings().get( context ),
                            (ActionProvider<ImageSelectionAction>) actionsProperty.get( context ) ) ) );

            register( bindings );
        }

        /**
         * Resets the image selection whenever its image order no longer matches the displayed slide
         */
        @Override
        protected Pair<StateModel<ImageSelectionParameter>, Disposable> bindSlide(Pair<SlideKey, ContextKey> bindings)
        {
            final Pair<StateModel<ImageSelectionParameter>, Disposable> binding = super.bindSlide(bindings);

            observe( bindings.first, new ResultCallback<DisplayedSlideDescription>()
            {
                @Override
                public void onResult(final DisplayedSlideDescription displayed)
                {
                    binding.first.addListener(new ModelUpdateListener<ImageSelectionParameter>() {
                        @Override
                        public void onUpdate(StateUpdate<ImageSelectionParameter> update)
                        {
                            int orderSize = CollectionUtils.size( update.get( ImageSelectionParameter.orderParameter ) );

                            if (orderSize != displayed.getImageStatus().getRequest().getImageCount())
                            {
                                ImageSelectionDefaults.apply( displayed.getImageStatus().getRequest(), update );
                            }
                        }
                    });
                }
            });

            return binding;
        }

        protected ComponentResolver resolveState(WindowContext context)
        {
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

                    imageRequest = register( new ImageSelectionSource( getMediaSetModel(), context.getView() ) );

                    register( context.bindImageRequest(imageRequest) );
                    register( imageRequestProperty.provide( context, imageRequest ));

                    slideFilter = register( SlideFilter.create( getMediaSetModel(), context.getView(), context.getActionRegistry() ) );
                    register( actionsProperty.provide( context, slideFilter ) );
                }

                @Override
                protected Overlay createNamedAction(String name, ActionCondition condition)
                {
                    return slideFilter.filter( condition );
                }

                @Override
                protected Overlay createAction(ActionHost chain)
                {
                    return chain.install( register( new ImageSelectionSync( getMediaSetModel(), (ActionProvider) slideFilter ) ));
                }

            }
        }
    }

    protected ImageSelectionSidebarView createSidebar(final Observable2<DisplayedSlideDescription> mediaDescriptionProvider, final Model<ImageSelectionParameter> imageSelectionModel, final ActionProvider<ImageSelectionAction> actionProvider)
    {
        return new ImageSelectionSidebarView( mediaDescriptionProvider, imageSelectionModel, actionProvider );
    }


}

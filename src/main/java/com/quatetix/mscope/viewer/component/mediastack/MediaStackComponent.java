/*
 * Builds the "stack" viewer component. Each viewer gets a MediaStackInstance, which binds two
 * viewer-level properties (the stack action set and the stack state). It also opens the stack tool
 * window with a toggle button, both driven by one title window model. Per window, a
 * MediaStackPanel builds a MediaStackTab for each image view. The tab creates a selection
 * property, a state provider and an action group over the same media set model. It binds them into
 * the viewer-level properties for its image context and drives slide switching through
 * MediaStackActionBinder. SPEC ties the component's parameters to MediaStackSerializer.
 */
package com.quatetix.mscope.viewer.component.mediastack;

import actions.EntryKey;
import actions.ActionSpec;
import annotation.actions.ActionCondition;
import annotation.actions.ActionSet;
import annotation.actions.ActionSetProperty;
import core.ValueChannelDescriptor;
import annotation.actions.ImageViewContext;
import annotation.actions.MediaRequest;
import annotation.actions.MutableProperty;
import annotation.actions.Observable2;
import annotation.actions.StateUpdate;
import annotation.actions.StateTransaction;
import core.ScopedValue;
import annotation.actions.ViewerContext;
import annotation.actions.WindowContext;

import com.quatetix.mscope.commonviewer.common.basic.ContextKey;
import com.quatetix.mscope.commonviewer.common.view.StateBinding;
import com.quatetix.mscope.commonviewer.common.view.WindowAction;
import com.quatetix.mscope.commonviewer.common.view.windows.WindowModel;
import com.quatetix.mscope.common.Overlay;
import com.quatetix.mscope.common.mediaset.MediaSetItem;
import com.quatetix.mscope.common.util.CollectionUtils;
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
import com.quatetix.mscope.viewer.component.WrappingComponent;
import com.quatetix.mscope.viewer.context.imagedisplay.impl.ImageDisplayAction;

public class MediaStackComponent extends BaseComponent2 {

    /**
     * Shared by the instance and each tab; only the last type slot is a real parameter type,
     * persisted through MediaStackSerializer.
     */
    static final ComponentSettings<NoDataParameter, NoDataParameter, NoDataParameter, 
        NoDataParameter, MediaStackParameter> SPEC = new ComponentBuilder<
        NoDataParameter, NoDataParameter, NoDataParameter, NoDataParameter, MediaStackParameter>()
            .setMediaCodec(MediaStackParameter.parameters)
            .setMediaSerializer(new MediaStackSerializer()).build();

    @Override
    public String getName() {
        return "stack";
    }
    
    public MediaStackInstance newView(ViewerContext viewerContext) {
        return new MediaStackInstance(viewerContext, this);
    }

    @Override
    public Component2 createComponent(ViewerContext viewerContext) {
        // Each call builds a new instance for the given viewer context.
        return newView(viewerContext);
    }
    
    public static class MediaStackInstance extends ComponentView<NoDataParameter, NoDataParameter,
        NoDataParameter, NoDataParameter, MediaStackParameter> {

        /**
         * Viewer-level properties: the tool window reads them through get(viewerContext), while
         * each MediaStackTab supplies its own value for its image context through bind.
         */
        private final ScopedValue<ContextKey, ActionSet<MediaStackAction>> actions;
        private final ScopedValue<ContextKey, Observable2<MediaStackState>> stackState;
        private final ActionSet<MediaStackApplicationAction> appActions;
        
        MediaStackInstance(ViewerContext viewerContext, ComponentContainer container) {
            super(SPEC, viewerContext, container);
            
            // Holds MediaStackAction.allActions until a tab binds its own action group.
            this.actions = viewerContext.bindProperty(new ActionSetProperty<MediaStackAction>(
                MediaStackAction.allActions));
            // Holds MediaStackState.EMPTY until a tab binds its state provider.
            this.stackState = viewerContext.bindProperty(new ValueChannelDescriptor<MediaStackState>(
                MediaStackState.EMPTY));

            // register hands back its argument, so this same window model is then shared by the
            // tool actions, the window, its hide action and the toggle button's StateBinding.
            WindowModel windowModel = register(new MediaStackTitleView(viewerContext.getMediaSetItem()));
            appActions = register(MediaStackToolActions.createActions(viewerContext.getMediaSetItem(), windowModel));
            // The tool is built from the viewer-level properties rather than from any tab, so one
            // window serves every image context of this viewer.
            register(viewerContext.openWindow("stack", 
                register(new MediaStackTool(stackState.get(viewerContext), actions.get(viewerContext))), 
                windowModel, register(new WindowAction(
                    MediaStackApplicationAction.hideStackToolAction, windowModel))));
            register(viewerContext.addToggleButton("stack", 
                appActions.getAction(MediaStackApplicationAction.toggleStackToolAction),
                register(new StateBinding(windowModel))));
        }

        protected ComponentResolver resolveState(WindowContext windowContext) {
            // One panel per window context; the panel then builds one tab per image view through
            // buildState.
            return new MediaStackPanel(windowContext);
        }

        private class MediaStackPanel extends WrappingComponent<NoDataParameter,
            NoDataParameter, NoDataParameter, NoDataParameter, MediaStackParameter> {

            MediaStackPanel(WindowContext windowContext) {
                super(windowContext, MediaStackInstance.this);
            }
        
            @Override
            protected NoOpState buildState(ImageViewContext imageContext) {
                return new MediaStackTab(imageContext);
            }
            
            private class MediaStackTab extends ModelledComponent<NoDataParameter,
                NoDataParameter, NoDataParameter, NoDataParameter, MediaStackParameter> {

                /**
                 * Field initializers run after the super constructor, so getMediaSetModel()
                 * already answers here; selection starts at MediaStackInfo.NONE, for which the
                 * state provider reports MediaStackState.EMPTY.
                 */
                private final MutableProperty selection = register(
                    new MutableProperty<MediaStackInfo>(MediaStackInfo.NONE));
                /**
                 * Must stay below selection: field initializers run in text order, and above it
                 * selection would still be null.
                 */
                private final Observable2<MediaStackState> stackInfo = register(
                    new MediaStackStateProvider(getMediaSetModel(), selection));
                private final MediaStackActionGroup collaboration = register(MediaStackActionGroup
                    .create(getMediaSetModel(), selection));
                
                private MediaStackTab(ImageViewContext imageContext) {
                    super(SPEC, imageContext, MediaStackPanel.this);
                    
                    // Publishes this tab's action group and state provider as the values of the
                    // viewer-level properties for this image context.
                    register(actions.bind(imageContext, collaboration));
                    register(stackState.bind(imageContext, stackInfo));
                    register(imageContext.registerAction(collaboration.getDispatcher(MediaStackAction.slideByNumberAction)));
                    // Forwards changes of the current slide key or of selection as
                    // switchSlideAction requests on this image context.
                    register(new MediaStackActionBinder(getMediaSetModel(), selection, 
                        imageContext.getDispatcher(ImageDisplayAction.switchSlideAction)));
                }
        
                @Override
                protected void onMediaSet(final MediaSetItem item) {
                    // Items without children are not treated as stacks and leave selection as it
                    // was.
                    if (item.hasChildren()) {
                        // Both the state provider and the action binder listen to selection, so
                        // this update reaches them.
                        selection.set(new MediaStackSelection(item));
                        
                        // Initialise the current slide once, while it still has its default value
                        if (getMediaSetModel().get(MediaStackParameter.currentSlideKey) 
                            .equals(MediaRequest.NONE.getKey())) {
                            getMediaSetModel().update(
                                new StateUpdate<MediaStackParameter>() {
        
                                    @Override
                                    public void apply(StateTransaction<MediaStackParameter> writer) {
                                        // The outer check guarantees children here, so the first
                                        // branch is taken: for a stack with children A, B, C the
                                        // key of A's request is written.
                                        writer.set(MediaStackParameter.currentSlideKey, 
                                            item.hasChildren() ? CollectionUtils.first(item.getItems())
                                                .getRequest().getKey() : item.getRequest().getKey());
                                    }
                                    
                                });
                        }
                    }
                }
        
                @Override
                protected void onStop() {
                    selection.clear();
                }
        
                protected Overlay createAction(ActionSpec spec) {
                    // Each call creates a separate MediaSetBinding over this tab's model,
                    // registered with the tab, and binds the spec to it.
                    return spec.bind(register(new MediaSetBinding(getMediaSetModel())));
                }
        
                @Override
                protected Overlay createNamedAction(String name, ActionCondition condition) {
                    // Only the name "collaboration" yields an overlay; any other name returns
                    // EMPTY.
                    if ("collaboration".equals(name)) {
                        return collaboration.createOverlay(condition);
                    }
                    return EMPTY;
                }
            }

            
        }

    }

}

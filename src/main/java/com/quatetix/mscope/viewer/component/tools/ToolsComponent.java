/*
 * Adds ImageJ image tools to a viewer. The presenter adds an ImageJ button for the file action,
 * builds an ImageJ overlay over the application's main panel, and stores one ImageJ action
 * factory. For each image view, a panel runs every stored factory, collects the action entries
 * they add, and binds the resulting action set into the presenter's scoped value for that view.
 */
package com.quatetix.mscope.viewer.component.tools;

import annotation.actions.ActionCondition;
import annotation.actions.ActionEntry;
import annotation.actions.ActionSet;
import annotation.actions.ActionSetProperty;
import annotation.actions.ValueWrapper;
import core.ScopedValue;
import annotation.actions.ImageViewContext;
import annotation.actions.TaskSink;
import annotation.actions.TextTitle;
import annotation.actions.TitleSource;
import annotation.actions.ViewerContext;
import annotation.actions.WindowContext;
import annotation.actions.ImageJOverlayBuilder;
import annotation.actions.ImageJToolActionFactory;
import annotation.actions.Preferences;

import com.quatetix.mscope.common.Disposable;
import com.quatetix.mscope.common.Overlay;
import com.quatetix.mscope.commonviewer.common.basic.ContextKey;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.ImageDisplay;
import com.quatetix.mscope.viewer.ViewerApplication;
import com.quatetix.mscope.viewer.common.selection.ImageSelection;
import com.quatetix.mscope.viewer.component.BaseComponent2;
import com.quatetix.mscope.viewer.component.ComponentResolver;
import com.quatetix.mscope.viewer.component.ComponentView;
import com.quatetix.mscope.viewer.component.ModelledComponent;
import com.quatetix.mscope.viewer.component.WrappingComponent;
import com.quatetix.mscope.viewer.component.Component2;
import com.quatetix.mscope.viewer.component.NoOpState;
import com.quatetix.mscope.viewer.component.export.common.procedure.ExportProcedure;

import java.awt.Font;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JComponent;

public class ToolsComponent extends BaseComponent2 {
    /**
     * A LinkedList that serves as the factories' collector; both overrides only delegate, and
     * entries keep the order in which they were added.
     */
    private static class MyActionHolder extends LinkedList<ActionEntry> implements ToolActionFactory.ActionCollector {
        @Override
        public boolean remove(ActionEntry tActionSourceActionItem)
        {
            return super.remove(tActionSourceActionItem);
        }

        @Override
        public boolean add(ActionEntry tActionSourceActionItem)
        {
            return super.add(tActionSourceActionItem);
        }
    }

    public ToolsPresenter createPresenter(ViewerContext viewerContext)
    {
        return new ToolsPresenter(viewerContext, this);
    }

    public static class ToolsPresenter extends ComponentView
    {
        /**
         * Filled once in the presenter's constructor; every panel runs all the factories it holds.
         */
        private final List<ToolActionFactory> actions = new LinkedList<ToolActionFactory>();
        private final TaskSink titleHeader;
        private final ScopedValue<ContextKey, ActionSet<ToolsAction>> toolActions;
        /**
         * The same procedure goes to the ImageJ overlay builder and to every factory.
         */
        private final ExportProcedure procedureMode = ExportProcedure.DEFAULT;

        ToolsPresenter(ViewerContext viewerContext, ToolsComponent component)
        {
            super(viewerContext, component);
            titleHeader = viewerContext.getSecondaryTaskSink();
            toolActions = viewerContext.bindProperty(new ActionSetProperty<ToolsAction>(ToolsAction.actionGroup));
            // Only the single-file action gets a button; the all-files action stays in the action
            // set.
            register((Overlay) viewerContext.addButton("imagej", toolActions.get(viewerContext).getAction(ToolsAction.fileOption)));
            Preferences prefs = viewerContext.getPreferences();
            // True when ImageJ is disabled in the preferences; the same wrapper is given to both
            // the overlay builder and the factory.
            ValueWrapper<Boolean> isFeatureHidden = new ValueWrapper<Boolean>(!prefs.isImageJEnabled());
            register((Overlay) new ImageJOverlayBuilder(titleHeader).build(viewerContext, component.createContentView(), procedureMode, isFeatureHidden));
            actions.add(new ImageJToolActionFactory(titleHeader, isFeatureHidden));
        }

        protected ToolsView createView(WindowContext windowContext)
        {
            return new ToolsView(windowContext);
        }

        protected ComponentResolver resolveState(WindowContext windowContext)
        {
            return createView(windowContext);
        }

        public class ToolsView extends WrappingComponent
        {
            ToolsView(WindowContext windowContext)
            {
                super(windowContext, ToolsPresenter.this);
            }

            protected ToolsPanel createPanel(ImageViewContext imageViewContext)
            {
                return new ToolsPanel(imageViewContext);
            }

            @Override
            protected NoOpState buildState(ImageViewContext imageViewContext)
            {
                return createPanel(imageViewContext);
            }

            public class ToolsPanel extends ModelledComponent
            {

                private final ActionSet<ToolsAction> selectionAction;

                /**
                 * Builds the action set for this view from whatever entries the factories add to
                 * the holder.
                 */
                ToolsPanel(ImageViewContext imageViewContext)
                {
                    super(imageViewContext, ToolsView.this);
                    ImageSelection selection = imageViewContext.getImageSelection();
                    JComponent root = imageViewContext.getWindowContext().getRootComponent();

                    MyActionHolder holder = new MyActionHolder();

                    // The image display over the view's state is cast to ActionCondition and
                    // passed to each factory as the image-available condition.
                    ActionCondition imageAvailable = (ActionCondition) register(new ImageDisplay(imageViewContext.getState()));
                    
                    // Each factory's returned Overlay is registered with this panel.
                    for (ToolActionFactory factory: actions)
                    {
                        register(factory.createAction(imageViewContext, selection, holder, imageAvailable, procedureMode, root));
                    }
                    // The array has exactly the holder's size, so it is empty when no factory
                    // added an entry.
                    selectionAction = (ActionSet<ToolsAction>) register(new ActionSet<ToolsAction>(Disposable.NONE,
                                    holder.toArray(new ActionEntry[holder.size()])));

                    // Puts this view's action set into the presenter's scoped value for this view
                    // context.
                    register(toolActions.bind(imageViewContext, selectionAction));
                }
            }
        }
    }

    protected JComponent createContentView()
    {
        // Returns the main panel of the running application instance, which the ImageJ overlay
        // builder uses as its content view.
        return ViewerApplication.getInstance().getMainPanel();
    }

    @Override public Component2 createComponent(ViewerContext viewerContext)
    {
        return createPresenter(viewerContext);
    }

    @Override
    public String getName()
    {
        return "tools";
    }
    
    protected TitleSource createTitle()
    {
        // A bold text title.
        return new TextTitle(Font.BOLD, "Image Tools");
    }
}

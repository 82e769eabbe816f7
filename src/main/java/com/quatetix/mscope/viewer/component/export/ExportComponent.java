/*
 * Builds the viewer's image export feature at three levels. ExportView, one per viewer context,
 * adds the toolbar buttons and the procedure actions and holds the list of export action
 * factories. Each window gets an ExportMediaView, and each image in it an ExportImageView, which
 * runs every factory against that image and binds the resulting action set to the image context.
 * Buttons look actions up through the shared actionBinding, so the action a button triggers
 * depends on the set bound for the context it is resolved in.
 */
package com.quatetix.mscope.viewer.component.export;

import annotation.actions.ActionEntry;
import annotation.actions.ActionSetProperty;
import annotation.actions.ActionCondition;
import annotation.actions.ActionSet;
import framework.ComponentTitle;
import framework.ConstantCondition;
import annotation.actions.ExportOptions;
import annotation.actions.ExportProvider;
import annotation.actions.HighlightExportActionFactory;
import annotation.actions.ProcedureExportActions;
import annotation.actions.SnapshotExportActions;
import annotation.actions.ImageViewContext;
import framework.SimpleComponentTitle;
import annotation.actions.SlideExportActionFactory;
import annotation.actions.TaskSink;
import annotation.actions.ViewerContext;
import annotation.actions.ViewerState;
import annotation.actions.WindowContext;

import com.quatetix.mscope.common.Disposable;
import com.quatetix.mscope.commonviewer.common.actionng.Action;
import com.quatetix.mscope.commonviewer.common.basic.ContextKey;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.ImageDisplay;
import com.quatetix.mscope.viewer.ViewerApplication;
import com.quatetix.mscope.viewer.common.selection.ImageSelection;
import com.quatetix.mscope.viewer.component.BaseComponent2;
import com.quatetix.mscope.viewer.component.ComponentResolver;
import com.quatetix.mscope.viewer.component.ComponentView;
import com.quatetix.mscope.viewer.component.ModelledComponent;
import com.quatetix.mscope.viewer.component.NoOpState;
import com.quatetix.mscope.viewer.component.WrappingComponent;
import com.quatetix.mscope.viewer.component.export.common.procedure.ExportProcedure;
import com.quatetix.mscope.viewer.context.application.impl.mediaset.MediaSetAction;

import core.ScopedValue;

import java.util.LinkedList;
import java.util.List;

import javax.swing.JComponent;

public class ExportComponent extends BaseComponent2 {

    /**
     * Returns a new view on every call; createComponent goes through here.
     */
    public ExportView createView(ViewerContext context) {
        return new ExportView(context, this);
    }

    @Override
    public String getName() {
        return "export";
    }

    protected ComponentTitle createTitle() {
        return new SimpleComponentTitle(1, "Image Export");
    }

    /**
     * The application's main panel, used as the component for procedure exports.
     */
    protected JComponent createContent() {
        return ViewerApplication.getInstance().getMainPanel();
    }
    
    @Override
    public com.quatetix.mscope.viewer.component.Component2 createComponent(ViewerContext context) {
		    return createView(context);
	}

    /**
     * List-backed collection the factories fill. Adding keeps the order of the factory calls, and
     * removeItem drops the first equal entry, returning false if none matches.
     */
    private static class MyActionHolder extends LinkedList<ActionEntry> implements ExportActionFactory.ExportItemCollection {
        @Override
        public boolean removeItem(ActionEntry item) {
            return super.remove(item);
        }

        @Override
        public boolean addItem(ActionEntry item) {
            return super.add(item);
        }
    }

    public static class ExportView extends ComponentView {
        /**
         * The order of the factories here is the order of the actions in each image's set.
         */
        private final List<ExportActionFactory> factories = new LinkedList<ExportActionFactory>();
        private final ExportOptions rootPanel;
        private final ScopedValue<ContextKey, ActionSet<ExportAction>> actionBinding;
        private final Action mediaSetAction;
        /**
         * One procedure shared by the procedure actions and by every factory call.
         */
        private final ExportProcedure defaultProcedure = ExportProcedure.DEFAULT;

        ExportView(ViewerContext context, ExportComponent component) {
            super(context, component);
            rootPanel = register(component.createTitle());
            mediaSetAction = context.getAction(MediaSetAction.refreshAction);
            // Binds a property holding ExportAction.actionGroup to the viewer context; the same
            // binding is later bound again for each image context.
            actionBinding = context.bindProperty(new ActionSetProperty<ExportAction>(ExportAction.actionGroup));
            // Resolved once at construction, against the viewer context rather than against any
            // image.
            ActionSet<ExportAction> actionResolver = actionBinding.get(context);

            // Five of the seven actions get buttons; the two snapshot-all actions do not.
            register(context.addButton("snapshot",
                    actionResolver.getAction(ExportAction.snapshotFileAction)));
            register(context.addButton("snapshotcb",
                    actionResolver.getAction(ExportAction.snapshotClipboardAction)));
            register(context.addButton("printscreen",
                    actionResolver.getAction(ExportAction.printScreenAction)));
            register(context.addButton("nativeexport",
                    actionResolver.getAction(ExportAction.nativeExportAction)));
            register(context.addButton("extraction",
                    actionResolver.getAction(ExportAction.extractImageAction)));

            ViewerState options = new ViewerState(context.getSettings());
            // Read from the settings once. The condition is constant, so a later change to the
            // disabled setting neither enables nor disables these actions.
            ConstantCondition enablingCondition = new ConstantCondition(!options.isDisabled());
            register(new ProcedureExportActions(rootPanel).create(context, component.createContent(),
                    defaultProcedure, enablingCondition));

            factories.add(new SnapshotExportActions(rootPanel, enablingCondition));
            factories.add(new ExportProvider(rootPanel, enablingCondition));
            factories.add(new SlideExportActionFactory(rootPanel, enablingCondition));
            // Unlike the other three, this factory gets the media channel, the refresh action and
            // the whole ViewerState instead of the constant condition.
            factories.add(new HighlightExportActionFactory(context.getMediaChannel(),
                    mediaSetAction, options, rootPanel));
        }

        protected ExportMediaView createMediaView(WindowContext context) {
            return new ExportMediaView(context);
        }

        /**
         * Each window context gets a fresh media view.
         */
        protected ComponentResolver resolveState(WindowContext context) {
            return createMediaView(context);
        }

        /**
         * An inner class, so its image views can reach the view's factories, procedure and action
         * binding.
         */
        public class ExportMediaView extends WrappingComponent {

            ExportMediaView(WindowContext windowContext) {
                super(windowContext, ExportView.this);
            }

            protected ExportImageView createImageView(ImageViewContext imageContext) {
                return new ExportImageView(imageContext);
            }

            @Override
            protected NoOpState buildState(ImageViewContext imageContext) {
                return createImageView(imageContext);
            }

            public class ExportImageView extends ModelledComponent {
                private final ActionSet<ExportAction> exportActions;

                ExportImageView(ImageViewContext imageContext) {
                    super(imageContext, ExportMediaView.this);

                    ImageSelection selection = imageContext.getImageSelection();
                    JComponent parentComponent = imageContext.getWindowContext().getRootComponent();

                    MyActionHolder actionHolder = new MyActionHolder();
                    // Condition built from the image's state and passed to every factory as its
                    // enabling condition.
                    ActionCondition imageNonNullCondition = register(new ImageDisplay(imageContext.getState()));
                    // All factories write into the same holder, so a factory can also remove an
                    // entry that an earlier factory added.
                    for (ExportActionFactory factory : factories) {
                        register(factory.createAction(imageContext, selection, actionHolder,
                                imageNonNullCondition, defaultProcedure, parentComponent));
                    }
                    // Copies the holder once all factories have run; entries added later are not
                    // in this set.
                    exportActions = register(new ActionSet<ExportAction>(Disposable.NONE,
                            actionHolder.toArray(new ActionEntry[actionHolder.size()])));
                    // Binding the set to this image context means lookups through actionBinding
                    // for this image find these actions.
                    register(actionBinding.bind(imageContext, exportActions));
                }
            }
        }
    }
}

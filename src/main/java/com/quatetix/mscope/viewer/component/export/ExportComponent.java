package com.quatetix.mscope.viewer.component.export;

import framework.ActionGroup;
import framework.ActionGroupBinding;
import framework.ActionItem;
import framework.ActionResolver;
import annotation.actions.ActionCondition;
import annotation.actions.ActionSet;
import framework.BoundProperty;
import framework.ComponentTitle;
import framework.ConstantCondition;
import framework.ExportOverlayFactory;
import annotation.actions.ExportProvider;
import annotation.actions.HighlightExportActionFactory;
import framework.ImageExportActionFactory;
import annotation.actions.ImageViewContext;
import framework.SimpleComponentTitle;
import annotation.actions.SlideExportActionFactory;
import annotation.actions.TaskSink;
import annotation.actions.ViewerContext;
import framework.ViewerOptions;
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
import com.quatetix.mscope.viewer.component.ImageViewComponent;
import com.quatetix.mscope.viewer.component.NoOpState;
import com.quatetix.mscope.viewer.component.WrappingComponent;
import com.quatetix.mscope.viewer.component.export.common.procedure.ExportProcedure;
import com.quatetix.mscope.viewer.context.application.impl.mediaset.MediaSetAction;

import java.util.LinkedList;
import java.util.List;

import javax.swing.JComponent;

public class ExportComponent extends BaseComponent2 {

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

    protected JComponent createContent() {
        return ViewerApplication.getInstance().getMainPanel();
    }
    
    @Override
    public com.quatetix.mscope.viewer.component.Component2 createComponent(ViewerContext context) {
		    return createView(context);
	}

    private static class MyActionHolder extends LinkedList<ActionItem> implements ExportActionFactory.ExportItemCollection {
        @Override
        public boolean removeItem(ActionItem item) {
            return super.remove(item);
        }

        @Override
        public boolean addItem(ActionItem item) {
            return super.add(item);
        }
    }

    public static class ExportView extends ComponentView {
        private final List<ExportActionFactory> factories = new LinkedList<ExportActionFactory>();
        private final TaskSink rootPanel;
        private final BoundProperty<ContextKey, ActionGroup<ExportAction>> actionBinding;
        private final Action mediaSetAction;
        private final ExportProcedure defaultProcedure = ExportProcedure.DEFAULT;

        ExportView(ViewerContext context, ExportComponent component) {
            super(context, component);
            rootPanel = (TaskSink) add(component.createTitle());
            mediaSetAction = context.getAction(MediaSetAction.refreshAction);
            actionBinding = context.bindProperty(new ActionGroupBinding<ExportAction>(ExportAction.actionGroup));
            ActionResolver actionResolver = (ActionResolver) actionBinding.resolve(context);

            add(context.createNamedAction("snapshot",
                    actionResolver.resolve(ExportAction.snapshotFileAction)));
            add(context.createNamedAction("snapshotcb",
                    actionResolver.resolve(ExportAction.snapshotClipboardAction)));
            add(context.createNamedAction("printscreen",
                    actionResolver.resolve(ExportAction.printScreenAction)));
            add(context.createNamedAction("nativeexport",
                    actionResolver.resolve(ExportAction.nativeExportAction)));
            add(context.createNamedAction("extraction",
                    actionResolver.resolve(ExportAction.extractImageAction)));

            ViewerOptions options = context.getOptions();
            ConstantCondition enablingCondition = new ConstantCondition(!options.isDisabled());
            add(new ExportOverlayFactory(rootPanel).create(context, component.createContent(),
                    defaultProcedure, enablingCondition));

            factories.add(new ImageExportActionFactory(rootPanel, enablingCondition));
            factories.add(new ExportProvider(rootPanel, enablingCondition));
            factories.add(new SlideExportActionFactory(rootPanel, enablingCondition));
            factories.add(new HighlightExportActionFactory(context.getHighlightApi(),
                    mediaSetAction, options, rootPanel));
        }

        protected ExportMediaView createMediaView(WindowContext context) {
            return new ExportMediaView(context);
        }

        protected ComponentResolver resolveState(WindowContext context) {
            return createMediaView(context);
        }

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

            public class ExportImageView extends ImageViewComponent {
                private final ActionSet<ExportAction> exportActions;

                ExportImageView(ImageViewContext imageContext) {
                    super(imageContext, ExportMediaView.this);

                    ImageSelection selection = imageContext.getSelection();
                    JComponent parentComponent = imageContext.getWindowContext().getRootComponent();

                    MyActionHolder actionHolder = new MyActionHolder();
                    ActionCondition imageNonNullCondition = (ActionCondition) add(new ImageDisplay(imageContext.getImageModel()));
                    for (ExportActionFactory factory : factories) {
                        add(factory.createAction(imageContext, selection, actionHolder,
                                imageNonNullCondition, defaultProcedure, parentComponent));
                    }
                    exportActions = add(new ActionSet<ExportAction>(Disposable.NONE,
                            actionHolder.toArray(new ActionItem[actionHolder.size()])));
                    add(actionBinding.bind(imageContext, exportActions));
                }
            }
        }
    }
}

package com.quatetix.mscope.viewer.component.export.common.procedure;

import annotation.actions.ImageViewContext;
import annotation.actions.TaskSink;

import com.quatetix.mscope.commonviewer.common.event.EventBus;

import javax.swing.JComponent;

/**
 * The context of a procedure that exports from an image view: its jobs run on the export's task sink, its messages
 * go to the view's event bus and its dialogs open over the view's window.
 */
public class BaseProcedureContext implements AbstractExportProcedure.ProcedureContext {
    protected final ImageViewContext viewerContext;
    private final ExportProcedure procedure;
    private final TaskSink rootPanel;

    public BaseProcedureContext(ImageViewContext imageContext, ExportProcedure procedure, TaskSink rootPanel) {
        this.viewerContext = imageContext;
        this.procedure = procedure;
        this.rootPanel = rootPanel;
    }

    @Override
    public TaskSink getRootPanel() {
        return rootPanel;
    }

    @Override
    public EventBus getEventBus() {
        return viewerContext.getEventBus();
    }

    @Override
    public JComponent getComponent() {
        return viewerContext.getWindowContext().getRootComponent();
    }

    @Override
    public ExportProcedure getProcedureType() {
        return procedure;
    }
}

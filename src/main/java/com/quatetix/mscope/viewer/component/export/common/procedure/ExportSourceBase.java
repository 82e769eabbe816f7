package com.quatetix.mscope.viewer.component.export.common.procedure;

import annotation.actions.ImageViewContext;
import annotation.actions.TaskSink;

/**
 * The context of a procedure that exports the image an image view shows, as it shows it.
 */
public class ExportSourceBase extends BaseProcedureContext {
    /** The image view exported. */
    protected final ImageViewContext source;

    public ExportSourceBase(ImageViewContext source, ExportProcedure procedure, TaskSink rootPanel) {
        super(source, procedure, rootPanel);
        this.source = source;
    }
}

/*
 * Action handler for the clipboard snapshot of the whole viewer: each command it returns runs a
 * new ImageExportTask on the shared procedure context.
 */
package annotation.actions;

import com.quatetix.mscope.viewer.component.export.common.procedure.AbstractExportProcedure;

class SnapshotAllClipboardHandler implements ActionHandler {

    final AbstractExportProcedure.ProcedureContext procedureContext;
    final ViewerContext viewerContext;
    final ProcedureExportActions outer;

    SnapshotAllClipboardHandler(
            final ProcedureExportActions outer,
            final AbstractExportProcedure.ProcedureContext procedureContext,
            final ViewerContext viewerContext
    ) {
        this.outer = outer;
        this.procedureContext = procedureContext;
        this.viewerContext = viewerContext;
    }

    public ActionCommand handle(final String param) {
        return new ActionCommand() {
            @Override
            public void execute() throws Exception {
                // The slide description is read from the viewer context when the command executes,
                // not when handle is called, so later changes to it are picked up.
                new ImageExportTask(procedureContext, viewerContext.getSlideDescription()).execute();
            }
        };
    }
}

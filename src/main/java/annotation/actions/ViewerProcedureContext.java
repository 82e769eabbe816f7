/*
 * Adapts the viewer's state to the context an export procedure expects. The root panel is resolved
 * through the owning export actions. The event bus is fetched from the viewer context on each
 * call. The component and procedure type stay as given at construction.
 */
package annotation.actions;

import com.quatetix.mscope.commonviewer.common.event.EventBus;
import com.quatetix.mscope.viewer.component.export.common.procedure.AbstractExportProcedure;
import com.quatetix.mscope.viewer.component.export.common.procedure.ExportProcedure;

import javax.swing.JComponent;

class ViewerProcedureContext implements AbstractExportProcedure.ProcedureContext {

    final ViewerContext viewerContext;
    final JComponent component;
    final ExportProcedure procedureType;
    final ProcedureExportActions outer;

    ViewerProcedureContext(
            final ProcedureExportActions outer,
            final ViewerContext viewerContext,
            final JComponent component,
            final ExportProcedure procedureType
    ) {
        this.outer = outer;
        this.viewerContext = viewerContext;
        this.component = component;
        this.procedureType = procedureType;
    }

    @Override
    public TaskSink getRootPanel() {
        // The task sink is looked up on every call, not cached, so it reflects the owner's current
        // root.
        return ProcedureExportActions.rootOf(outer);
    }

    @Override
    public EventBus getEventBus() {
        // Delegated on every call, so this returns whatever bus the viewer context holds at that
        // moment.
        return viewerContext.getEventBus();
    }

    @Override
    public JComponent getComponent() {
        return component;
    }

    @Override
    public ExportProcedure getProcedureType() {
        return procedureType;
    }
}

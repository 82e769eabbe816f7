package annotation.actions;

import com.quatetix.mscope.common.ButtonRegistry;
import com.quatetix.mscope.common.Overlay;
import com.quatetix.mscope.viewer.component.export.ExportAction;
import com.quatetix.mscope.viewer.component.export.common.procedure.AbstractExportProcedure;
import com.quatetix.mscope.viewer.component.export.common.procedure.ExportProcedure;

import javax.swing.JComponent;

/**
 * The export actions of the whole viewer: a snapshot of what the viewer shows, to a file or to the clipboard. They
 * are the viewer's actions, with their toolbar buttons ("snapshotall", "snapshotallcb").
 */
public class ProcedureExportActions {
    private final TaskSink rootPanel;

    public ProcedureExportActions(TaskSink rootPanel) {
        this.rootPanel = rootPanel;
    }

    static TaskSink rootOf(ProcedureExportActions actions) {
        return actions.rootPanel;
    }

    /**
     * Makes the actions that export the content, and adds them to the viewer.
     *
     * @return what removes them
     */
    public Overlay create(ViewerContext viewerContext, JComponent content, ExportProcedure procedure,
            ActionCondition enabled) {
        AbstractExportProcedure.ProcedureContext procedureContext = new ViewerProcedureContext(this, viewerContext, content, procedure);
        ButtonRegistry registry = new ButtonRegistry();
        AbstractAction<ExportAction> toFile = registry.register(new AbstractAction<ExportAction>(
                ExportAction.snapshotAllFileAction, new SnapshotAllFileHandler(this, procedureContext, viewerContext), enabled));
        AbstractAction<ExportAction> toClipboard = registry.register(new AbstractAction<ExportAction>(
                ExportAction.snapshotAllClipboardAction, new SnapshotAllClipboardHandler(this, procedureContext, viewerContext), enabled));
        registry.register(viewerContext.registerAction(toFile));
        registry.register(viewerContext.registerAction(toClipboard));
        registry.register(viewerContext.addButton("snapshotall", toFile));
        registry.register(viewerContext.addButton("snapshotallcb", toClipboard));
        return registry;
    }
}

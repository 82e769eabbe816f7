package annotation.actions;

import com.quatetix.mscope.common.Overlay;
import com.quatetix.mscope.viewer.common.selection.ImageSelection;
import com.quatetix.mscope.viewer.common.selection.SelectionMouseListener;
import com.quatetix.mscope.viewer.component.export.ExportAction;
import com.quatetix.mscope.viewer.component.export.ExportActionFactory;
import com.quatetix.mscope.viewer.component.export.common.procedure.ExportEnablingAction;
import com.quatetix.mscope.viewer.component.export.common.procedure.ExportProcedure;

import javax.swing.JComponent;

/**
 * The snapshot actions of an image view: a region the user selects, rendered at the resolution he chooses, to a
 * JPEG file or to the clipboard.
 */
public class SnapshotExportActions implements ExportActionFactory {
    private final ExportOptions rootPanel;
    private final ActionCondition enabled;

    public SnapshotExportActions(ExportOptions rootPanel, ActionCondition enabled) {
        this.rootPanel = rootPanel;
        this.enabled = enabled;
    }

    @Override
    public Overlay createAction(ImageViewContext imageContext, ImageSelection selection, ExportItemCollection items,
            ActionCondition imageCondition, ExportProcedure procedure, JComponent parent) {
        ExportSource source = new ExportSource(procedure, rootPanel, imageContext);
        SnapshotExportProcedure.ExportContext context = new ExportContextImpl(imageContext, procedure, rootPanel);
        SnapshotRenderer renderer = new SelectionResolver(parent, imageContext.getSlideDescription());
        AbstractAction<ExportAction> toFile = new ExportEnablingAction<ExportAction>(ExportAction.snapshotFileAction,
                new SnapshotActionHandler(this, new FileExportHandler(imageContext.getSlideDescription(),
                        imageContext.getImageRequest(), parent), source, renderer, context),
                selection, enabled, imageCondition);
        AbstractAction<ExportAction> toClipboard = new ExportEnablingAction<ExportAction>(
                ExportAction.snapshotClipboardAction,
                new SnapshotActionHandler(this, new ClipboardExportHandler(), source, renderer, context),
                selection, enabled, imageCondition);
        items.addItem(toFile);
        items.addItem(toClipboard);
        return new SnapshotActionsOverlay(this, items, toFile, toClipboard);
    }

    /** The procedure that exports a region of the source's image to the sink. */
    SnapshotExportProcedure createProcedure(SinkFactory sinkFactory, ExportSource source, SnapshotRenderer renderer,
            SnapshotExportProcedure.ExportContext context) {
        return new SnapshotExportProcedure(sinkFactory, renderer,
                new RegionSelectorImpl(source.getSelection(), new SelectionMouseListener[0]), context);
    }
}

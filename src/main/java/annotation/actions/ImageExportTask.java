package annotation.actions;

import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;

/**
 * Copies a snapshot of what the procedure's component (the whole viewer) shows to the clipboard.
 */
class ImageExportTask extends ViewerExportTask {
    ImageExportTask(ProcedureContext context, Observable2<DisplayedSlideDescription> slide) {
        super(context, slide);
    }

    @Override
    protected SinkFactory createSinkFactory() {
        return new ClipboardExportHandler();
    }
}

/*
 * Procedure context for ROI exports that takes its ROI from the image data of the inherited viewer
 * context.
 */
package com.quatetix.mscope.viewer.component.export.common.procedure;

import annotation.actions.ImageData;
import annotation.actions.ImageViewContext;
import annotation.actions.ObservableCollection;
import annotation.actions.TaskSink;

public class DefaultRoiExportContext extends BaseProcedureContext implements AbstractRoiExportProcedure.RoiProcedureContext {
	public DefaultRoiExportContext(ImageViewContext imageContext, ExportProcedure procedure, TaskSink rootPanel) {
		super(imageContext, procedure, rootPanel);
	}

	@Override
    public ObservableCollection<ImageData> getRoi() {
		// AbstractRoiExportProcedure reads this collection's value only when the selected area is
		// exported.
		return viewerContext.getImageData();
	}
}

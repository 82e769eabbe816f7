/*
 * Adds the displayed slide's description, as an observable holder, to the context that ROI export
 * procedures receive.
 */
package annotation.actions;

import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;
import com.quatetix.mscope.viewer.component.export.common.procedure.AbstractRoiExportProcedure;

public interface ExportInput extends AbstractRoiExportProcedure.RoiProcedureContext {
  ObservableCollection<DisplayedSlideDescription> getSlideDescription();
}

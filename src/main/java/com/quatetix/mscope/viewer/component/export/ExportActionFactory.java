/*
 * Defines how export features contribute actions to an image view: each factory adds entries to a
 * shared collection and returns an overlay that the caller registers.
 */
package com.quatetix.mscope.viewer.component.export;

import annotation.actions.ActionCondition;
import annotation.actions.ActionEntry;
import annotation.actions.ImageViewContext;

import com.quatetix.mscope.common.Overlay;
import com.quatetix.mscope.viewer.common.selection.ImageSelection;
import com.quatetix.mscope.viewer.component.export.common.procedure.ExportProcedure;

import javax.swing.JComponent;

public interface ExportActionFactory {

    /**
     * The sink the factories fill. ExportComponent backs it with a list whose order becomes the
     * order of the action set.
     */
    interface ExportItemCollection {
        boolean addItem(ActionEntry item);
        boolean removeItem(ActionEntry item);
    }

    Overlay createAction(ImageViewContext imageContext,
            ImageSelection selection,
            ExportItemCollection actionsToFill,
            ActionCondition enabled,
            ExportProcedure defaultProcedure,
            JComponent parentComponent);
}

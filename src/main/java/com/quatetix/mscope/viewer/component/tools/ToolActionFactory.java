/*
 * Declares how a tool contributes an action to a view. The factory receives the image view, the
 * selection, a collector, an image-available condition, an export procedure and the root
 * component, and returns an Overlay for the caller to register.
 */
package com.quatetix.mscope.viewer.component.tools;

import annotation.actions.ActionCondition;
import annotation.actions.ActionEntry;
import annotation.actions.ImageViewContext;

import com.quatetix.mscope.common.Overlay;
import com.quatetix.mscope.viewer.common.selection.ImageSelection;
import com.quatetix.mscope.viewer.component.export.common.procedure.ExportProcedure;

import javax.swing.JComponent;

/**
 * An interface to encapsulate creating a registration for an action into an
 * ActionHolder.
 */
public interface ToolActionFactory {
    /**
     * A factory adds entries here; the caller later builds an action set from whatever this
     * collector holds.
     */
    public interface ActionCollector {
        boolean remove(ActionEntry thumbnailMapToolActions);

        boolean add(ActionEntry thumbnailMapToolActions);
    }

    /**
     * The returned Overlay is passed to the caller's register.
     */
    public Overlay createAction(ImageViewContext imageViewContext,
                                ImageSelection selection,
                                ActionCollector actions,
                                ActionCondition imageAvailable,
                                ExportProcedure procedure,
                                JComponent rootComponent);
}

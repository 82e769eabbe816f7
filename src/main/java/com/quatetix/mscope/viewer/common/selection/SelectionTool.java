package com.quatetix.mscope.viewer.common.selection;

import annotation.actions.ActionSet;

import com.quatetix.mscope.common.Disposable;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.ImageDisplayMouseListener;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.ImageDisplayPainter;

/**
 * A tool that selects a rectangle over an image with the mouse.
 */
public interface SelectionTool extends Disposable {

    SelectionModel getModel();

    /** Paints the rectangle selected so far. */
    ImageDisplayPainter getPainter();

    /** The mouse handling that runs the selection actions. */
    ImageDisplayMouseListener createMouseHandler(ActionSet<SelectionAction> actions);

    /** The cursor shown while the tool is on, -1 for the display's own. */
    int getCursor();
}

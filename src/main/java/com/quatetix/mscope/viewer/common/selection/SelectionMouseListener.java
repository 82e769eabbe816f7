package com.quatetix.mscope.viewer.common.selection;

import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.ImageDisplayMouseListener;

/**
 * A mouse listener that a selection tool hands the events it does not take.
 */
public interface SelectionMouseListener extends ImageDisplayMouseListener {
}

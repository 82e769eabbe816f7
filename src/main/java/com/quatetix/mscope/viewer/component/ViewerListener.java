/*
 * Viewer callback contract that is also an Overlay and Resettable.
 */
package com.quatetix.mscope.viewer.component;

import annotation.actions.MediaRequest;

import com.quatetix.mscope.common.Overlay;
import com.quatetix.mscope.common.mediaset.MediaSetItem;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;

/**
 * Interface to receive messages from viewers.
 */
public interface ViewerListener extends Overlay, Resettable {
    /**
     * Null object: every callback, including dispose, does nothing. It can stand in where no
     * viewer exists, which is what ModelledComponent.createViewer returns by default.
     */
    ViewerListener NONE = new ViewerListener() {
        @Override
        public void setMediaSet(MediaSetItem mediaSetItem) {
        }
        public void handleRequest(MediaRequest event) {/* no-op */}
        @Override
        public void setSlideDescription(DisplayedSlideDescription displayedSlideDescription, MediaSetItem mediaSetItem) {
        }
        @Override
        public void attach() {
            // No-op
        }
        @Override
        public void stop() {
            // No-op
        }
        @Override
        public void dispose() {
            // No-op
        }
    };
}

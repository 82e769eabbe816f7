/*
 * Contract for a named overlay that picks a NoOpState for an image view, with NO_COMPONENT as the
 * null object.
 */
package com.quatetix.mscope.viewer.component;

import annotation.actions.ImageViewContext;

import com.quatetix.mscope.common.Overlay;

public interface ComponentResolver
        extends Overlay, NamedComponent {
    NoOpState select(ImageViewContext context);

    /**
     * Null resolver: it always selects NoOpState.NO_COMPONENT under the id "nocomponent", and
     * refresh and dispose do nothing.
     */
    ComponentResolver NO_COMPONENT = new ComponentResolver() {
        @Override
        public NoOpState select(ImageViewContext context) {
            return NoOpState.NO_COMPONENT;
        }

        @Override
        public String getId() {
            return "nocomponent";
        }

        @Override
        public String getDisplayName() {
            return "No component";
        }

        @Override
        public void refresh() {
            // No content
        }

        @Override
        public void dispose() {
            // No-op
        }
    };
}

/*
 * Accepts only slide descriptions that carry a real slide model, rejecting both a null model and
 * the shared SlideModel.NONE, which is compared by identity.
 */
package com.quatetix.mscope.viewer.component;

import annotation.actions.SlideModel;

import com.quatetix.mscope.common.Filter;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;

class ModelledSlideFilter implements Filter<DisplayedSlideDescription> {
    final ComponentImpl owner;

    ModelledSlideFilter(ComponentImpl owner) {
        this.owner = owner;
    }

    @Override
    public boolean accept(DisplayedSlideDescription input) {
        return input.getSlideModel() != null && input.getSlideModel() != SlideModel.NONE;
    }
}

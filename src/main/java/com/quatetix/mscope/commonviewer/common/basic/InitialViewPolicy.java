package com.quatetix.mscope.commonviewer.common.basic;

/**
 * Chooses the view an image display opens a slide with.
 */
public interface InitialViewPolicy {
}

/*
 * Defines the two sub-images action identifiers and wraps each in an action key: one for showing,
 * cycling or hiding the sub-images, and one for only hiding them.
 */
package com.quatetix.mscope.viewer.component.subimages;

import com.quatetix.mscope.commonviewer.common.actionng.ActionKey;
import annotation.actions.ActionKeyImpl;

/**
 * Action keys for the sub-images component.
 * 
 * @see SubImagesComponent
 */
public enum SubImagesAction {

    SHOW_CYCLE_HIDE_SUBIMAGES, HIDE_SUBIMAGES;

    public static final ActionKey<SubImagesAction> showCycleHideAction =
            new ActionKeyImpl<SubImagesAction>(SHOW_CYCLE_HIDE_SUBIMAGES);

    /**
     * Used by the overlay window's toggle action in SubImagesComponent.
     */
    public static final ActionKey<SubImagesAction> hideAction =
            new ActionKeyImpl<SubImagesAction>(HIDE_SUBIMAGES);
}

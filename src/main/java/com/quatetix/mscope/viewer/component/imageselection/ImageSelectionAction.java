package com.quatetix.mscope.viewer.component.imageselection;

import annotation.actions.ActionSet;
import annotation.actions.ActionEntry;
import annotation.actions.ActionKeyImpl;
import com.quatetix.mscope.commonviewer.common.actionng.ActionKey;
import annotation.actions.Pair;
import core.ParamKeyImpl;
import core.ParamKey;

import com.quatetix.mscope.common.Disposable;

/**
 * The state enumeration for state commands related to image selection operations.
 */
public enum ImageSelectionAction
{
	/** The state for the display opacity of an image. */
	SET_IMAGE_OPACITY,
	/** The state for the brightness of an image. */
	SET_IMAGE_BRIGHTNESS,
	/** The state for the contrast of an image. */
	SET_IMAGE_CONTRAST,
	/** The state for the drawing order of the currently opened images. */
	SET_IMAGE_ORDER,
	/** The state for moving an image towards the front. */
	MOVE_TOWARDS_FRONT,
	/** The state for moving an image towards the back. */
	MOVE_TOWARDS_BACK,
	/** The state for the activation of the opened images. */
	SET_ACTIVE_IMAGES,
	/** The state for the activation of a single image. */
	TOGGLE_IMAGE_ACTIVATION,
	/** The state for the reset of the images. */
	RESET;

	
	public static final ParamKey<Pair<Integer, Double>, ImageSelectionAction> opacityParameter =
            new ParamKeyImpl<Pair<Integer, Double>, ImageSelectionAction>(SET_IMAGE_OPACITY);
     
    public static final ParamKey<Pair<Integer, Integer>, ImageSelectionAction> brightnessParameter =
                    new ParamKeyImpl<Pair<Integer, Integer>, ImageSelectionAction>(SET_IMAGE_BRIGHTNESS);
     
    public static final ParamKey<Pair<Integer, Double>, ImageSelectionAction> contrastParameter =
                    new ParamKeyImpl<Pair<Integer, Double>, ImageSelectionAction>(SET_IMAGE_CONTRAST);
     
    public static final ParamKey<Iterable<Integer>, ImageSelectionAction> orderParameter =
                new ParamKeyImpl<Iterable<Integer>, ImageSelectionAction>(SET_IMAGE_ORDER);
     
    public static final ParamKey<Integer, ImageSelectionAction> moveToFrontParameter =
    		new ParamKeyImpl<Integer, ImageSelectionAction>(MOVE_TOWARDS_FRONT);
     
    public static final ParamKey<Integer, ImageSelectionAction> moveToBackParameter =
    		new ParamKeyImpl<Integer, ImageSelectionAction>(MOVE_TOWARDS_BACK);
     
    public static final ParamKey<Iterable<Integer>, ImageSelectionAction> activeImagesParameter =
    		new ParamKeyImpl<Iterable<Integer>, ImageSelectionAction>(SET_ACTIVE_IMAGES);
     
    public static final ParamKey<Integer, ImageSelectionAction> toggleActivationParameter =
					new ParamKeyImpl<Integer, ImageSelectionAction>(TOGGLE_IMAGE_ACTIVATION);
            
    public static final ActionKey<ImageSelectionAction> resetAction =
    	            new ActionKeyImpl<ImageSelectionAction>(RESET);
    
    /**
     * The source for the actions related to image selection operations.
     */
    static ActionSet<ImageSelectionAction> actions =
            new ActionSet<>(
            		Disposable.NONE,
                    new ActionEntry<>(
                    		opacityParameter),
                    new ActionEntry<>(
                    		brightnessParameter),
                    new ActionEntry<>(
                    		contrastParameter),
                    new ActionEntry<>(
                            orderParameter),
                    new ActionEntry<>(
                            moveToFrontParameter),
                    new ActionEntry<>(
                    		 moveToBackParameter),
                    new ActionEntry<>(
                    		toggleActivationParameter),               
                    new ActionEntry<>(
                             activeImagesParameter),
                   	new ActionEntry<>(
                                       resetAction));
}

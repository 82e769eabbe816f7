package com.quatetix.mscope.viewer.component.imageselection;

import annotation.actions.ActionSet;
import core.ActionSource;
import core.EnumKey;
import core.EnumParamKey;
import core.Key;
import core.KeyActionEntry;
import annotation.actions.Pair;
import core.ParamActionEntry;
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
            new EnumParamKey<ImageSelectionAction, Pair<Integer, Double>>(SET_IMAGE_OPACITY);
     
    public static final ParamKey<Pair<Integer, Integer>, ImageSelectionAction> brightnessParameter =
                    new EnumParamKey<ImageSelectionAction, Pair<Integer, Integer>>(SET_IMAGE_BRIGHTNESS);
     
    public static final ParamKey<Pair<Integer, Double>, ImageSelectionAction> contrastParameter =
                    new EnumParamKey<ImageSelectionAction, Pair<Integer, Double>>(SET_IMAGE_CONTRAST);
     
    public static final ParamKey<Iterable<Integer>, ImageSelectionAction> orderParameter =
                new EnumParamKey<ImageSelectionAction, Iterable<Integer>>(SET_IMAGE_ORDER);
     
    public static final ParamKey<Integer, ImageSelectionAction> moveToFrontParameter =
    		new EnumParamKey<ImageSelectionAction, Integer>(MOVE_TOWARDS_FRONT);
     
    public static final ParamKey<Integer, ImageSelectionAction> moveToBackParameter =
    		new EnumParamKey<ImageSelectionAction, Integer>(MOVE_TOWARDS_BACK);
     
    public static final ParamKey<Iterable<Integer>, ImageSelectionAction> activeImagesParameter =
    		new EnumParamKey<ImageSelectionAction, Iterable<Integer>>(SET_ACTIVE_IMAGES);
     
    public static final ParamKey<Integer, ImageSelectionAction> toggleActivationParameter =
					new EnumParamKey<ImageSelectionAction, Integer>(TOGGLE_IMAGE_ACTIVATION);
            
    public static final Key<ImageSelectionAction> resetAction =
    	            new EnumKey<ImageSelectionAction>(RESET);
    
    /**
     * The source for the actions related to image selection operations.
     */
    static ActionSource<ImageSelectionAction> actions =
            new ActionSet<>(
            		Disposable.NONE,
                    new ParamActionEntry<ImageSelectionAction, Pair<Integer, Double>>(
                    		opacityParameter),
                    new ParamActionEntry<ImageSelectionAction, Pair<Integer, Integer>>(
                    		brightnessParameter),
                    new ParamActionEntry<ImageSelectionAction, Pair<Integer, Double>>(
                    		contrastParameter),
                    new ParamActionEntry<ImageSelectionAction, Iterable<Integer>>(
                            orderParameter),
                    new ParamActionEntry<ImageSelectionAction, Integer>(
                            moveToFrontParameter),
                    new ParamActionEntry<ImageSelectionAction, Integer>(
                    		 moveToBackParameter),
                    new ParamActionEntry<ImageSelectionAction, Integer>(
                    		toggleActivationParameter),               
                    new ParamActionEntry<ImageSelectionAction, Iterable<Integer>>(
                             activeImagesParameter),
                   	new KeyActionEntry<ImageSelectionAction, ImageSelectionAction>(
                                       resetAction));
}

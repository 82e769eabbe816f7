package com.quatetix.mscope.viewer.component.imageselection;

import annotation.actions.PairParameter;
import annotation.actions.ParameterEntries;
import annotation.actions.ParameterSet;
import annotation.actions.ParameterSetImpl;
import annotation.actions.SingleParameter;
import annotation.actions.TypedParameter;

import java.util.Collections;

public enum ImageSelectionParameter
{
	/** The parameter entry for the drawing order of the opened images. */
	ORDER,
	/** The parameter entry for the active opened images. */
	ACTIVE,
	/** The parameter entry for the display opacity of an image. */
	OPACITIES,
	/** The parameter entry for the brightness of an image. */
	BRIGHTNESSES,
	/** The parameter entry for the contrast of an image. */
	CONTRASTS;

	/**
     * The parameter entry to describe the list of image indices in the current ordering sequence.
     */
    public static final TypedParameter.Entry<Iterable<Integer>, ImageSelectionParameter>
    		orderParameter = new ParameterEntries.EntryImpl<>(ORDER, Collections.<Integer>emptyList());
	/**
     * The parameter entry for the active images.
     */
    public static final SingleParameter.Entry<Integer, ImageSelectionParameter>
    		activeParameter = new SingleParameter.Entry<>(ACTIVE);
	/**
     * The parameter entry for the image opacities.
     */
	public static final PairParameter.Entry<Integer, Double, ImageSelectionParameter>
			opacitiesParameter = new PairParameter.Entry<Integer, Double, ImageSelectionParameter>(OPACITIES);
	/**
	 * The parameter entry for the image brightnesses.
	 */
	public static final PairParameter.Entry<Integer, Integer, ImageSelectionParameter>
			brightnessesParameter = new PairParameter.Entry<Integer, Integer, ImageSelectionParameter>(BRIGHTNESSES);
	/**
	 * The parameter entry for the image contrasts.
	 */
	public static final PairParameter.Entry<Integer, Double, ImageSelectionParameter>
			contrastsParameter = new PairParameter.Entry<Integer, Double, ImageSelectionParameter>(CONTRASTS);
	
	public static final ParameterSet<ImageSelectionParameter> parameters = 
			new ParameterSetImpl<ImageSelectionParameter>(orderParameter, activeParameter,
					opacitiesParameter, brightnessesParameter, contrastsParameter);

}

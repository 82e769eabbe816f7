/*
 * Declares the single SUB_IMAGES key, a pair parameter from SubImageType to BufferedImage, and the
 * parameter set containing it.
 */
package com.quatetix.mscope.viewer.component.subimages;

import annotation.actions.PairParameter;
import annotation.actions.ParameterSet;
import annotation.actions.ParameterSetImpl;

import com.quatetix.mscope.common.media.SubImageType;

import java.awt.image.BufferedImage;

/**
 * Keys for sub-images parameters. Fields include: {@link #SUB_IMAGES}
 * 
 * @see SubImagesComponent
 */
public enum SubImagesParameter {

    SUB_IMAGES;

    public static final PairParameter<SubImageType, BufferedImage, SubImagesParameter> imageKey =
            new PairParameter.Entry<SubImageType, BufferedImage, SubImagesParameter>(SUB_IMAGES);

    /**
     * The set used to build the state models in SubImagesLoader and the parameter binding and
     * holders in SubImagesComponent.
     */
    public static final ParameterSet<SubImagesParameter> parameter =
            new ParameterSetImpl<SubImagesParameter>(imageKey);
}

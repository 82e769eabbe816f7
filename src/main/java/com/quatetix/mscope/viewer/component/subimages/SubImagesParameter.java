package com.quatetix.mscope.viewer.component.subimages;

import annotation.actions.ImageKeys;
import annotation.actions.ParameterSet;
import annotation.actions.ParameterSource;
import annotation.actions.TypedParameter;

import com.quatetix.mscope.common.media.SubImageType;

import java.awt.image.BufferedImage;

/**
 * Keys for sub-images parameters. Fields include: {@link #SUB_IMAGES}
 * 
 * @see SubImagesComponent
 */
public enum SubImagesParameter {

    SUB_IMAGES;

    public static final TypedParameter<SubImageType, BufferedImage, SubImagesParameter> imageKey =
            new ImageKeys.ImageKey<SubImageType, SubImagesParameter>(SUB_IMAGES);

    public static final ParameterSource<SubImagesParameter> parameter =
            new ParameterSet<SubImagesParameter>(imageKey);
}

package com.quatetix.mscope.viewer.component.subimages;

import annotation.actions.ImageKeys;
import annotation.actions.ParameterSet;
import annotation.actions.ParameterSource;
import annotation.actions.TypedKey;

import com.quatetix.mscope.common.media.SubImageType;

import java.awt.image.BufferedImage;

/**
 * Keys for sub-images parameters. Fields include: {@link #SUB_IMAGES}
 * 
 * @see SubImagesComponent
 */
public enum SubImagesParameter {

    SUB_IMAGES;

    public static final TypedKey.Key<SubImageType, BufferedImage, SubImagesParameter> imageKey =
            new ImageKeys.ImageKey<SubImageType, SubImagesParameter>(SUB_IMAGES);

    public static final ParameterSource<SubImagesParameter> parameter =
            new ParameterSet<SubImagesParameter>(imageKey);
}

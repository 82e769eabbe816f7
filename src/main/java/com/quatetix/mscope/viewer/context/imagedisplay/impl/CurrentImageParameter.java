/*
 * Defines four typed parameter keys for the image currently shown, each pairing an enum constant
 * with a default value, and groups them in allParameters.
 */
package com.quatetix.mscope.viewer.context.imagedisplay.impl;

import annotation.actions.MediaRequest;
import annotation.actions.Parameter;
import annotation.actions.ParameterEntries;
import annotation.actions.ParameterSet;
import annotation.actions.ParameterSetImpl;
import annotation.actions.TypedParameter;
import annotation.actions.SlideModel;
import annotation.actions.ImageStatus;

import java.awt.Color;

public enum CurrentImageParameter {
    MEDIA_REFERENCE, SLIDE_MODEL, VIRTUAL_IMAGE_MODEL, IMAGE_COLOUR;

    /**
     * Each entry's second argument is its default: NONE for the media reference, slide model and
     * image status entries, and Color.GRAY for the colour.
     */
    public static final TypedParameter.Entry<MediaRequest, CurrentImageParameter> mediaReferenceParameter = new ParameterEntries.EntryImpl<>(MEDIA_REFERENCE, MediaRequest.NONE);

    public static final TypedParameter.Entry<SlideModel, CurrentImageParameter> slideModelParameter = new ParameterEntries.EntryImpl<>(SLIDE_MODEL, SlideModel.NONE);

    public final static TypedParameter.Entry<ImageStatus, CurrentImageParameter> virtualImageModelParameter = new ParameterEntries.EntryImpl<>(VIRTUAL_IMAGE_MODEL, ImageStatus.NONE);

    public final static TypedParameter.Entry<Color, CurrentImageParameter> imageColourParameter = new ParameterEntries.EntryImpl<>(IMAGE_COLOUR, Color.GRAY);

    /**
     * The raw Parameter array lists the four entries in the same order as the enum constants.
     */
    public static final ParameterSet<CurrentImageParameter> allParameters = new ParameterSetImpl<CurrentImageParameter>(new Parameter[]{
            mediaReferenceParameter,
            slideModelParameter,
            virtualImageModelParameter,
            imageColourParameter});
}

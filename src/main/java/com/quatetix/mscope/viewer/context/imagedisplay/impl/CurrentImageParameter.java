package com.quatetix.mscope.viewer.context.imagedisplay.impl;

import annotation.actions.MediaRequest;
import annotation.actions.Parameter;
import annotation.actions.ParameterDefaults;
import annotation.actions.ParameterSet;
import annotation.actions.ParameterSpace;
import annotation.actions.ValueParameter;
import annotation.actions.SlideModel;
import annotation.actions.VirtualImageBuilder;
import annotation.actions.ImageStatus;

import java.awt.Color;

public enum CurrentImageParameter {
    MEDIA_REFERENCE, SLIDE_MODEL, VIRTUAL_IMAGE_MODEL, IMAGE_COLOUR;

    public static final ValueParameter.Binding<MediaRequest, CurrentImageParameter> mediaReferenceParameter = new ParameterDefaults.DefaultBinding(MEDIA_REFERENCE, MediaRequest.NONE);

    public static final ValueParameter.Binding<SlideModel, CurrentImageParameter> slideModelParameter = new ParameterDefaults.DefaultBinding(SLIDE_MODEL, SlideModel.NONE);

    public final static ValueParameter.Binding<ImageStatus, CurrentImageParameter> virtualImageModelParameter = new ParameterDefaults.DefaultBinding(VIRTUAL_IMAGE_MODEL, VirtualImageBuilder.NONE);

    public final static ValueParameter.Binding<Color, CurrentImageParameter> imageColourParameter = new ParameterDefaults.DefaultBinding(IMAGE_COLOUR, Color.GRAY);

    public static final ParameterSpace<CurrentImageParameter> allParameters = (ParameterSpace<CurrentImageParameter>) new ParameterSet(new Parameter[]{
            mediaReferenceParameter,
            slideModelParameter,
            virtualImageModelParameter,
            imageColourParameter});
}

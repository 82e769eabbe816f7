package com.quatetix.mscope.viewer.component.attributes;

import annotation.actions.BooleanParameter;
import annotation.actions.BooleanParameterFactory;
import annotation.actions.Parameter;
import annotation.actions.ParameterGroup;
import annotation.actions.ParameterSet;
import annotation.actions.SingleParameters;
import annotation.actions.SingleParameterFactory;

public enum
AttributeStateParameter
{
    SHOW_ATTRIBUTE_OVERLAY, ATTRIBUTE_OVERLAY_ATTRIBUTES;

    public static final BooleanParameter.Key<Boolean, AttributeStateParameter> showOverlayParam
            = new BooleanParameterFactory.Key<Boolean, AttributeStateParameter>(
                    SHOW_ATTRIBUTE_OVERLAY, true);

    public static final SingleParameters.Key<String, AttributeStateParameter> overlayAttributesParam
            = new SingleParameterFactory.Key<String, AttributeStateParameter>(
                    ATTRIBUTE_OVERLAY_ATTRIBUTES);

    public static final ParameterGroup<AttributeStateParameter> stateParameters
            = new ParameterSet<AttributeStateParameter>(new Parameter[] {
                showOverlayParam,
                overlayAttributesParam
            });
}

package com.quatetix.mscope.viewer.component.attributes;

import annotation.actions.Parameter;
import annotation.actions.ParameterGroup;
import annotation.actions.ParameterSet;
import annotation.actions.PairParameter;
import annotation.actions.PairParameterFactory;
import annotation.actions.PairParameters;
import annotation.actions.SingleParameter;
import annotation.actions.SingleParameterFactory;
import annotation.actions.SingleParameters;

import com.quatetix.mscope.media.comm.client.service.attributes.AttributesConstants;

public enum
AttributeParameter
{
    MSCOPE_ATTRIBUTES, WRITABLE_MSCOPE_ATTRIBUTES, IMAGE_ATTRIBUTES,
    ATTRIBUTE_PERMISSIONS;

    static final PairParameters.Key<String, String, AttributeParameter> mscopeAttributesKey
             = new PairParameterFactory.Key<String, String, AttributeParameter>(MSCOPE_ATTRIBUTES);
    public static final PairParameter<String, String, AttributeParameter> mscopeAttributesParam = mscopeAttributesKey;

    static final SingleParameters.Key<String, AttributeParameter> writableMscopeAttributesKey
            = new SingleParameterFactory.Key<String, AttributeParameter>(WRITABLE_MSCOPE_ATTRIBUTES);
    public static final SingleParameter<String, AttributeParameter> writableMscopeAttributesParam = writableMscopeAttributesKey;

    static final PairParameters.Key<String, String, AttributeParameter> imageAttributesKey
             = new PairParameterFactory.Key<String, String, AttributeParameter>(IMAGE_ATTRIBUTES);
    public static final PairParameter<String, String, AttributeParameter> imageAttributesParam = imageAttributesKey;

    static final SingleParameters.Key<AttributesConstants.Permission, AttributeParameter> attributePermissionsKey
            = new SingleParameterFactory.Key<AttributesConstants.Permission, AttributeParameter>(ATTRIBUTE_PERMISSIONS);
    public static final SingleParameter<AttributesConstants.Permission, AttributeParameter> attributePermissionsParam = attributePermissionsKey;

    public static final ParameterGroup<AttributeParameter> allParameters = new ParameterSet<AttributeParameter>(
            new Parameter[] {
                mscopeAttributesKey,
                writableMscopeAttributesKey,
                imageAttributesKey,
                attributePermissionsKey
            }
    );
}

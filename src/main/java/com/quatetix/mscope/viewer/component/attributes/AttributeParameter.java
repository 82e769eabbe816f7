/*
 * Names the four attribute parameters of the attribute view model and groups them into one
 * ParameterSet. Each parameter has a package-private Key field and a public Param alias that
 * refers to the same object. The MSCOPE and IMAGE attributes are String pairs, the writable entry
 * holds String values, and permissions hold AttributesConstants.Permission values.
 */
package com.quatetix.mscope.viewer.component.attributes;

import annotation.actions.Parameter;
import annotation.actions.ParameterSetImpl;
import annotation.actions.ParameterSet;
import annotation.actions.PairParameter;
import annotation.actions.SingleParameter;

import com.quatetix.mscope.media.comm.client.service.attributes.AttributesConstants;

public enum
AttributeParameter
{
    MSCOPE_ATTRIBUTES, WRITABLE_MSCOPE_ATTRIBUTES, IMAGE_ATTRIBUTES,
    ATTRIBUTE_PERMISSIONS;

    static final PairParameter<String, String, AttributeParameter> mscopeAttributesKey
             = new PairParameter.Entry<String, String, AttributeParameter>(MSCOPE_ATTRIBUTES);
    public static final PairParameter<String, String, AttributeParameter> mscopeAttributesParam = mscopeAttributesKey;

    static final SingleParameter<String, AttributeParameter> writableMscopeAttributesKey
            = new SingleParameter.Entry<String, AttributeParameter>(WRITABLE_MSCOPE_ATTRIBUTES);
    public static final SingleParameter<String, AttributeParameter> writableMscopeAttributesParam = writableMscopeAttributesKey;

    static final PairParameter<String, String, AttributeParameter> imageAttributesKey
             = new PairParameter.Entry<String, String, AttributeParameter>(IMAGE_ATTRIBUTES);
    public static final PairParameter<String, String, AttributeParameter> imageAttributesParam = imageAttributesKey;

    /**
     * The update action's condition in AttributeAction checks this parameter for the UPDATE
     * permission.
     */
    static final SingleParameter<AttributesConstants.Permission, AttributeParameter> attributePermissionsKey
            = new SingleParameter.Entry<AttributesConstants.Permission, AttributeParameter>(ATTRIBUTE_PERMISSIONS);
    public static final SingleParameter<AttributesConstants.Permission, AttributeParameter> attributePermissionsParam = attributePermissionsKey;

    /**
     * Lists the Key fields, which are the same objects as the Param aliases, so code may use
     * either name.
     */
    public static final ParameterSet<AttributeParameter> allParameters = new ParameterSetImpl<AttributeParameter>(
            new Parameter[] {
                mscopeAttributesKey,
                writableMscopeAttributesKey,
                imageAttributesKey,
                attributePermissionsKey
            }
    );
}

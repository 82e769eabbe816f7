/*
 * Declares the two parameters of the attribute state model, a Boolean entry built with true as its
 * extra argument and a String entry, and groups them in stateParameters.
 */
package com.quatetix.mscope.viewer.component.attributes;

import annotation.actions.TypedParameter;
import annotation.actions.ParameterEntries;
import annotation.actions.Parameter;
import annotation.actions.ParameterSetImpl;
import annotation.actions.ParameterSet;
import annotation.actions.SingleParameter;

public enum
AttributeStateParameter
{
    SHOW_ATTRIBUTE_OVERLAY, ATTRIBUTE_OVERLAY_ATTRIBUTES;

    public static final TypedParameter.Entry<Boolean, AttributeStateParameter> showOverlayParam
            = new ParameterEntries.EntryImpl<Boolean, AttributeStateParameter>(
                    SHOW_ATTRIBUTE_OVERLAY, true);

    /**
     * Written by the setOverlayAttributesKey binding in AttributeAction, which stores the Iterable
     * of names passed to it.
     */
    public static final SingleParameter<String, AttributeStateParameter> overlayAttributesParam
            = new SingleParameter.Entry<String, AttributeStateParameter>(
                    ATTRIBUTE_OVERLAY_ATTRIBUTES);

    public static final ParameterSet<AttributeStateParameter> stateParameters
            = new ParameterSetImpl<AttributeStateParameter>(new Parameter[] {
                showOverlayParam,
                overlayAttributesParam
            });
}

package com.quatetix.mscope.viewer.component.annotations.model;

import support.BooleanParameter;
import support.EnumParameter;
import support.EnumParameterDefinition;
import annotation.actions.Parameter;
import support.ParameterDefinition;
import support.ParameterGroup;
import annotation.actions.ParameterSet;

import com.quatetix.mscope.media.comm.client.service.annotation.AnnotationConstants;

public enum AnnotationStateParameter {

    /** Enables annotation reordering. */
    REORDERING,

    /** Enables overall annotation editing. */
    WRITABLE,

    SELECTABLE,

    /** Determines annotation actions user can perform. */
    ALLOWED_ACTIONS;

    public static final ParameterDefinition.Definition<Boolean, AnnotationStateParameter> reordering =
        new BooleanParameter.Definition(REORDERING, false);

    static final ParameterDefinition.Definition<Boolean, AnnotationStateParameter> writableSource =
        new BooleanParameter.Definition(WRITABLE, false);

    public static final Parameter<Boolean, AnnotationStateParameter> writable = writableSource;

    /** Allows annotation selection. */
    static final ParameterDefinition.Definition<Boolean, AnnotationStateParameter> selectableSource =
        new BooleanParameter.Definition(SELECTABLE, true);

    public static final Parameter<Boolean, AnnotationStateParameter> selectable = selectableSource;

    public static final EnumParameterDefinition.Definition<AnnotationConstants.AllowedAction, AnnotationStateParameter>
            allowedActions = new EnumParameter.Definition<>(ALLOWED_ACTIONS);

    public static final ParameterSet<AnnotationStateParameter> parameters = (ParameterSet) new ParameterGroup(
        new Parameter[]{reordering, writable, selectable, allowedActions});

}

/*
 * Declares the four annotation state parameters and their typed entries with defaults: reordering
 * and writing are off, selection is on, and no actions are allowed.
 */
package com.quatetix.mscope.viewer.component.annotations.model;

import java.util.Collections;
import java.util.Set;
import annotation.actions.ParameterEntries;
import annotation.actions.Parameter;
import annotation.actions.TypedParameter;
import annotation.actions.ParameterSetImpl;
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

    public static final TypedParameter.Entry<Boolean, AnnotationStateParameter> reordering =
        new ParameterEntries.EntryImpl<>(REORDERING, false);

    /**
     * writable and selectable keep their entries package-private and expose them publicly only as
     * the wider Parameter type, while reordering and allowedActions expose the entry itself.
     */
    static final TypedParameter.Entry<Boolean, AnnotationStateParameter> writableSource =
        new ParameterEntries.EntryImpl<>(WRITABLE, false);

    public static final Parameter<Boolean, AnnotationStateParameter> writable = writableSource;

    /** Allows annotation selection. */
    static final TypedParameter.Entry<Boolean, AnnotationStateParameter> selectableSource =
        new ParameterEntries.EntryImpl<>(SELECTABLE, true);

    public static final Parameter<Boolean, AnnotationStateParameter> selectable = selectableSource;

    /**
     * Defaults to an empty set, so no actions are allowed until a value is supplied.
     */
    public static final TypedParameter.Entry<Set<AnnotationConstants.AllowedAction>, AnnotationStateParameter>
            allowedActions = new ParameterEntries.EntryImpl<>(ALLOWED_ACTIONS, Collections.<AnnotationConstants.AllowedAction>emptySet());

    /**
     * Groups all four parameters into one set, listed in the same order as the constants.
     */
    public static final ParameterSet<AnnotationStateParameter> parameters = new ParameterSetImpl<>(
        new Parameter[]{reordering, writable, selectable, allowedActions});

}

/*
 * Declares the six analysis actions as enum constants, wraps each in a typed key and registers all
 * six keys in one package-visible ActionSet. Keys built with ParamKeyImpl carry a payload whose
 * type is the key's first type argument, such as an AnalysisAlgorithm, a model of analysis
 * properties or a String. The two ActionKeyImpl keys carry no payload.
 */
package com.quatetix.mscope.viewer.component.analysis;

import com.quatetix.mscope.commonviewer.common.actionng.ActionKey;
import annotation.actions.ActionEntry;
import annotation.actions.ActionSet;
import annotation.actions.Model;
import annotation.actions.ActionKeyImpl;
import core.ParamKeyImpl;
import core.ParamKey;

import com.quatetix.mscope.common.Disposable;

public enum AnalysisAction {

    PREPARE_AND_REQUEST_ANALYSIS,
    REQUEST_ANALYSIS,
    SELECT_ANALYSIS,
    SELECT_RESULT_IMAGE,
    COPY_RESULT_IMAGE,
    DELETE_SELECTED_ANALYSIS;

    /**
     * The payload here is an AnalysisAlgorithm, while requestAction below accepts any Object.
     */
    public static final ParamKey<AnalysisAlgorithm, AnalysisAction> prepareAndRequestAction
            = new ParamKeyImpl<>(PREPARE_AND_REQUEST_ANALYSIS);

    public static final ParamKey<Object, AnalysisAction> requestAction
            = new ParamKeyImpl<>(REQUEST_ANALYSIS);

    public static final ParamKey<Model<AnalysisParameter>, AnalysisAction> selectAnalysisAction
            = new ParamKeyImpl<>(SELECT_ANALYSIS);

    public static final ParamKey<String, AnalysisAction> selectResultImageAction
            = new ParamKeyImpl<>(SELECT_RESULT_IMAGE);

    public static final ActionKey<AnalysisAction> copyResultImageAction
            = new ActionKeyImpl<>(COPY_RESULT_IMAGE);

    public static final ActionKey<AnalysisAction> deleteSelectedAnalysisAction
            = new ActionKeyImpl<>(DELETE_SELECTED_ANALYSIS);

    /**
     * Every key declared above appears once in this list, so a new constant and key must be added
     * both above and here to be registered.
     */
    static final ActionSet<AnalysisAction> actionSet = new ActionSet<>(Disposable.NONE,
            new ActionEntry<>(prepareAndRequestAction),
            new ActionEntry<>(requestAction),
            new ActionEntry<>(selectAnalysisAction),
            new ActionEntry<>(selectResultImageAction),
            new ActionEntry<>(copyResultImageAction),
            new ActionEntry<>(deleteSelectedAnalysisAction)
    );

}

package com.quatetix.mscope.viewer.component.analysis;

import annotation.actions.Action;
import annotation.actions.ActionGroup;
import annotation.actions.ActionSet;
import annotation.actions.Model;
import annotation.actions.SimpleAction;
import annotation.actions.SimpleActionEntry;
import annotation.actions.SimpleValueAction;
import annotation.actions.ValueAction;
import annotation.actions.ValueActionEntry;

import com.quatetix.mscope.common.Disposable;

public enum AnalysisAction {

    PREPARE_AND_REQUEST_ANALYSIS,
    REQUEST_ANALYSIS,
    SELECT_ANALYSIS,
    SELECT_RESULT_IMAGE,
    COPY_RESULT_IMAGE,
    DELETE_SELECTED_ANALYSIS;

    public static final ValueAction<AnalysisAlgorithm, AnalysisAction> prepareAndRequestAction
            = new SimpleValueAction<>(PREPARE_AND_REQUEST_ANALYSIS);

    public static final ValueAction<Object, AnalysisAction> requestAction
            = new SimpleValueAction<>(REQUEST_ANALYSIS);

    public static final ValueAction<Model<AnalysisParameter>, AnalysisAction> selectAnalysisAction
            = new SimpleValueAction<>(SELECT_ANALYSIS);

    public static final ValueAction<String, AnalysisAction> selectResultImageAction
            = new SimpleValueAction<>(SELECT_RESULT_IMAGE);

    public static final Action<AnalysisAction> copyResultImageAction
            = new SimpleAction<>(COPY_RESULT_IMAGE);

    public static final Action<AnalysisAction> deleteSelectedAnalysisAction
            = new SimpleAction<>(DELETE_SELECTED_ANALYSIS);

    static final ActionGroup<AnalysisAction> actionSet = new ActionSet(Disposable.NONE,
            new ValueActionEntry<>(prepareAndRequestAction),
            new ValueActionEntry<>(requestAction),
            new ValueActionEntry<>(selectAnalysisAction),
            new ValueActionEntry<>(selectResultImageAction),
            new SimpleActionEntry<>(copyResultImageAction),
            new SimpleActionEntry<>(deleteSelectedAnalysisAction)
    );

}

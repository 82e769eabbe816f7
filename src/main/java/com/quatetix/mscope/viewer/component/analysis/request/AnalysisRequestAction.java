package com.quatetix.mscope.viewer.component.analysis.request;

import annotation.actions.Action;
import annotation.actions.Pair;
import annotation.actions.SimpleAction;
import annotation.actions.SimpleValueAction;
import annotation.actions.ValueAction;

import com.quatetix.mscope.common.media.MediaArea;

enum AnalysisRequestAction {

    SELECT_AREA,
    SET_TITLE,
    SET_DESCRIPTION,
    SET_AREA,
    SET_AREA_X,
    SET_AREA_Y,
    SET_AREA_WIDTH,
    SET_AREA_HEIGHT,
    SET_PARAMETER,

    REQUEST;

    static final Action<AnalysisRequestAction> selectAreaAction
            = new SimpleAction<>(SELECT_AREA);

    static final ValueAction<String, AnalysisRequestAction> setTitleAction
            = new SimpleValueAction<>(SET_TITLE);

    static final ValueAction<String, AnalysisRequestAction> setDescriptionAction
            = new SimpleValueAction<>(SET_DESCRIPTION);

    static final ValueAction<Pair<String, String>, AnalysisRequestAction> setParameterAction
            = new SimpleValueAction<>(SET_PARAMETER);

    static final ValueAction<MediaArea, AnalysisRequestAction> setAreaAction
            = new SimpleValueAction<>(SET_AREA);

    static final ValueAction<Double, AnalysisRequestAction> setAreaXAction
            = new SimpleValueAction<>(SET_AREA_X);

    static final ValueAction<Double, AnalysisRequestAction> setAreaYAction
            = new SimpleValueAction<>(SET_AREA_Y);

    static final ValueAction<Double, AnalysisRequestAction> setAreaWidthAction
            = new SimpleValueAction<>(SET_AREA_WIDTH);

    static final ValueAction<Double, AnalysisRequestAction> setAreaHeightAction
            = new SimpleValueAction<>(SET_AREA_HEIGHT);

    static final Action<AnalysisRequestAction> requestAction
            = new SimpleAction<>(REQUEST);

}

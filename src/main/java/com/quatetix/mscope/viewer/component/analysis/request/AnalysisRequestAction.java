/*
 * Declares the actions of the analysis request form as package-private keys. They cover setters
 * for title, description, one parameter pair and the area, plus area selection and the request
 * itself. Unlike AnalysisAction, no ActionSet is built here.
 */
package com.quatetix.mscope.viewer.component.analysis.request;

import com.quatetix.mscope.commonviewer.common.actionng.ActionKey;
import annotation.actions.Pair;
import annotation.actions.ActionKeyImpl;
import core.ParamKeyImpl;
import core.ParamKey;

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

    static final ActionKey<AnalysisRequestAction> selectAreaAction
            = new ActionKeyImpl<>(SELECT_AREA);

    static final ParamKey<String, AnalysisRequestAction> setTitleAction
            = new ParamKeyImpl<>(SET_TITLE);

    static final ParamKey<String, AnalysisRequestAction> setDescriptionAction
            = new ParamKeyImpl<>(SET_DESCRIPTION);

    /**
     * The Pair carries two Strings, matching the String-to-String pairs of
     * RequestParameter.parametersKey.
     */
    static final ParamKey<Pair<String, String>, AnalysisRequestAction> setParameterAction
            = new ParamKeyImpl<>(SET_PARAMETER);

    /**
     * setAreaAction replaces the whole MediaArea, while each of the four Double keys below carries
     * a single coordinate or size of it.
     */
    static final ParamKey<MediaArea, AnalysisRequestAction> setAreaAction
            = new ParamKeyImpl<>(SET_AREA);

    static final ParamKey<Double, AnalysisRequestAction> setAreaXAction
            = new ParamKeyImpl<>(SET_AREA_X);

    static final ParamKey<Double, AnalysisRequestAction> setAreaYAction
            = new ParamKeyImpl<>(SET_AREA_Y);

    static final ParamKey<Double, AnalysisRequestAction> setAreaWidthAction
            = new ParamKeyImpl<>(SET_AREA_WIDTH);

    static final ParamKey<Double, AnalysisRequestAction> setAreaHeightAction
            = new ParamKeyImpl<>(SET_AREA_HEIGHT);

    static final ActionKey<AnalysisRequestAction> requestAction
            = new ActionKeyImpl<>(REQUEST);

}

package com.quatetix.mscope.viewer.component.analysis.request;

import annotation.actions.CollectionKeys;
import annotation.actions.Keys;
import annotation.actions.PairKeys;
import annotation.actions.ParameterSet;
import annotation.actions.ParameterSetImpl;
import annotation.actions.ValueKeys;

import com.quatetix.mscope.common.media.MediaArea;
import com.quatetix.mscope.viewer.component.analysis.AnalysisAlgorithm;

enum RequestParameter {

    ALGORITHM,
    TITLE,
    DESCRIPTION,
    AREA,

    PARAMETERS;

    static final Keys.Key<AnalysisAlgorithm, RequestParameter> algorithmKey
            = new ValueKeys.ValueKey(ALGORITHM, AnalysisAlgorithm.NONE);

    static final Keys.Key<String, RequestParameter> titleKey
            = new ValueKeys.ValueKey(TITLE, "");

    static final Keys.Key<String, RequestParameter> descriptionKey
            = new ValueKeys.ValueKey(DESCRIPTION, "");

    static final Keys.Key<MediaArea, RequestParameter> areaKey
            = new ValueKeys.ValueKey(AREA, MediaArea.NONE);

    static final PairKeys.PairKey<String, String, RequestParameter> parametersKey
            = new CollectionKeys.CollectionKey<>(PARAMETERS);

    static final ParameterSet<RequestParameter> propertySet
            = new ParameterSetImpl<>(
                    algorithmKey,
                    titleKey,
                    descriptionKey,
                    areaKey,
                    parametersKey
            );

}

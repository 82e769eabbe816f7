/*
 * Holds the state of an analysis request form: algorithm, title, description, area and
 * String-to-String parameters. Each is a package-private typed key, and all five are gathered into
 * propertySet.
 */
package com.quatetix.mscope.viewer.component.analysis.request;

import annotation.actions.PairParameter;
import annotation.actions.Parameter;
import annotation.actions.ParameterEntries;
import annotation.actions.ParameterSet;
import annotation.actions.ParameterSetImpl;

import com.quatetix.mscope.common.media.MediaArea;
import com.quatetix.mscope.viewer.component.analysis.AnalysisAlgorithm;

enum RequestParameter {

    ALGORITHM,
    TITLE,
    DESCRIPTION,
    AREA,

    PARAMETERS;

    /**
     * EntryImpl is used raw here, so assigning it to the typed Parameter is an unchecked
     * conversion. The second argument is the starting value.
     */
    static final Parameter<AnalysisAlgorithm, RequestParameter> algorithmKey
            = new ParameterEntries.EntryImpl(ALGORITHM, AnalysisAlgorithm.NONE);

    static final Parameter<String, RequestParameter> titleKey
            = new ParameterEntries.EntryImpl(TITLE, "");

    static final Parameter<String, RequestParameter> descriptionKey
            = new ParameterEntries.EntryImpl(DESCRIPTION, "");

    /**
     * AREA starts at MediaArea.NONE here, where AnalysisParameter.areaKey starts at null.
     */
    static final Parameter<MediaArea, RequestParameter> areaKey
            = new ParameterEntries.EntryImpl(AREA, MediaArea.NONE);

    static final PairParameter<String, String, RequestParameter> parametersKey
            = new PairParameter.Entry<>(PARAMETERS);

    static final ParameterSet<RequestParameter> propertySet
            = new ParameterSetImpl<>(
                    algorithmKey,
                    titleKey,
                    descriptionKey,
                    areaKey,
                    parametersKey
            );

}

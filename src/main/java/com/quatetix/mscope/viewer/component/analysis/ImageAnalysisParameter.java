package com.quatetix.mscope.viewer.component.analysis;

import annotation.actions.CollectionKeys;
import annotation.actions.Model;
import annotation.actions.ParameterSet;
import annotation.actions.ParameterSetImpl;
import annotation.actions.StateModel;
import annotation.actions.ModelParameter;

public enum ImageAnalysisParameter {

    AVAILABLE_ALGORITHMS, // <String, AnalysisAlgorithm>
    ANALYSES; // Model<StateModel<AnalysisParameter>>

    public static final CollectionKeys.CollectionKey<String, AnalysisAlgorithm, ImageAnalysisParameter> availableAlgorithmsKey
            = new CollectionKeys.CollectionKey<>(AVAILABLE_ALGORITHMS);

    public static final ModelParameter<AnalysisParameter, Model<AnalysisParameter>, StateModel<AnalysisParameter>, ImageAnalysisParameter> analysesKey
            = new ModelParameter<>(ANALYSES);

    public static final ParameterSet<ImageAnalysisParameter> propertySet
            = new ParameterSetImpl<>(
                    availableAlgorithmsKey,
                    analysesKey
            );

}

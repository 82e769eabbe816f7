/*
 * Declares the two properties of the image analysis view, the String-keyed available algorithms
 * and the list of analyses, and collects both keys in propertySet.
 */
package com.quatetix.mscope.viewer.component.analysis;

import annotation.actions.PairParameter;
import annotation.actions.Model;
import annotation.actions.ParameterSet;
import annotation.actions.ParameterSetImpl;
import annotation.actions.StateModel;
import annotation.actions.ListParameter;

public enum ImageAnalysisParameter {

    AVAILABLE_ALGORITHMS, // <String, AnalysisAlgorithm>
    ANALYSES; // Model<StateModel<AnalysisParameter>>

    public static final PairParameter.Entry<String, AnalysisAlgorithm, ImageAnalysisParameter> availableAlgorithmsKey
            = new PairParameter.Entry<>(AVAILABLE_ALGORITHMS);

    /**
     * The list's type arguments are AnalysisParameter, Model of AnalysisParameter and StateModel
     * of AnalysisParameter, which ties each element to the per-analysis keys in AnalysisParameter.
     */
    public static final ListParameter<AnalysisParameter, Model<AnalysisParameter>, StateModel<AnalysisParameter>, ImageAnalysisParameter> analysesKey
            = new ListParameter<>(ANALYSES);

    public static final ParameterSet<ImageAnalysisParameter> propertySet
            = new ParameterSetImpl<>(
                    availableAlgorithmsKey,
                    analysesKey
            );

}

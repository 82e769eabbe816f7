package com.quatetix.mscope.viewer.component.analysis;

import annotation.actions.CollectionKeys;
import annotation.actions.Keys;
import annotation.actions.ListKeys;
import annotation.actions.ListValueKeys;
import annotation.actions.MediaRequest;
import annotation.actions.PairKeys;
import annotation.actions.Parameter;
import annotation.actions.ParameterSet;
import annotation.actions.ParameterSetImpl;
import annotation.actions.StateModel;
import annotation.actions.StateModelImpl;
import annotation.actions.ValueKeys;

import com.quatetix.mscope.common.media.MediaArea;
import com.quatetix.mscope.media.comm.client.service.analysis.data.AnalysisResultImage;

import java.awt.image.BufferedImage;

public enum AnalysisParameter {

    ID, // Integer

    MEDIA_REFERENCE,    // MediaRequest
    ALGORITHM,          // AnalysisAlgorithm
    TITLE,              // String
    DESCRIPTION,        // String
    AREA,               // MediaArea
    STATE,              // ClientAnalysisState
    DELETED,            // Boolean

    RESULT_TEXT,        // String

    RESULT_IMAGES,      // AnalysisResultImage
    RESULT_IMAGES_DATA, // <String, BufferedImage> - the actual image content.
    RESULT_IMAGES_STATUS, // <String, ImageRetrievalStatus> - status of the retrieval of the image content.

    PARAMETERS;         // <String, String> - parameter settings for the analysis.

    public static final Keys.Key<Integer, AnalysisParameter> idKey
            = new ValueKeys.ValueKey<>(ID, -1);

    static final Keys.Key<MediaRequest, AnalysisParameter> mediaReferenceKey
            = new ValueKeys.ValueKey<>(MEDIA_REFERENCE, MediaRequest.NONE);
    public static final Parameter<MediaRequest, AnalysisParameter> mediaReference
            = mediaReferenceKey;

    public static final Keys.Key<AnalysisAlgorithm, AnalysisParameter> algorithmKey
            = new ValueKeys.ValueKey<>(ALGORITHM, AnalysisAlgorithm.NONE);

    public static final Keys.Key<String, AnalysisParameter> titleKey
            = new ValueKeys.ValueKey<>(TITLE, "");

    public static final Keys.Key<String, AnalysisParameter> descriptionKey
            = new ValueKeys.ValueKey<>(DESCRIPTION, "");

    public static final Keys.Key<MediaArea, AnalysisParameter> areaKey
            = new ValueKeys.ValueKey<>(AREA, null);

    public static final Keys.Key<ClientAnalysisState, AnalysisParameter> stateKey
            = new ValueKeys.ValueKey<>(STATE, ClientAnalysisState.NONE);

    public static final Keys.Key<Boolean, AnalysisParameter> deletedKey
            = new ValueKeys.ValueKey<>(DELETED, false);

    public static final PairKeys.PairKey<String, String, AnalysisParameter> parametersKey
            = new CollectionKeys.CollectionKey<>(PARAMETERS);

    public static final Keys.Key<String, AnalysisParameter> resultTextKey
            = new ValueKeys.ValueKey<>(RESULT_TEXT, "");

    public static final ListKeys.ListKey<AnalysisResultImage, AnalysisParameter> resultImagesKey
            = new ListValueKeys.ListValueKey<>(RESULT_IMAGES);

    public static final PairKeys.PairKey<String, BufferedImage, AnalysisParameter> resultImagesDataKey
            = new CollectionKeys.CollectionKey<>(RESULT_IMAGES_DATA);

    public static final PairKeys.PairKey<String, ImageRetrievalStatus, AnalysisParameter> resultImagesStatusKey
            = new CollectionKeys.CollectionKey<>(RESULT_IMAGES_STATUS);

    public static final ParameterSet<AnalysisParameter> propertySet
            = new ParameterSetImpl<AnalysisParameter>(
                    idKey,
                    mediaReference,
                    algorithmKey,
                    titleKey,
                    descriptionKey,
                    areaKey,
                    stateKey,
                    deletedKey,
                    resultTextKey,
                    resultImagesKey,
                    resultImagesDataKey,
                    resultImagesStatusKey,
                    parametersKey
            );

    public static final StateModel<AnalysisParameter> propertyStore
            = new StateModelImpl<>(propertySet);

}

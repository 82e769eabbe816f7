/*
 * Enumerates the properties of one analysis and binds each to a typed parameter key. All thirteen
 * keys are gathered into propertySet, and one static StateModel is built from that set.
 * Single-value keys are created with ParameterEntries.EntryImpl and a starting value. The
 * PairParameter keys hold String-keyed pairs, and resultImagesKey is a list key.
 */
package com.quatetix.mscope.viewer.component.analysis;

import annotation.actions.ListParameter;
import annotation.actions.MediaRequest;
import annotation.actions.PairParameter;
import annotation.actions.Parameter;
import annotation.actions.ParameterEntries;
import annotation.actions.ParameterSet;
import annotation.actions.ParameterSetImpl;
import annotation.actions.StateModel;
import annotation.actions.StateModelImpl;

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

    /**
     * The second EntryImpl argument is the value the entry is built with: -1 for the ID, NONE
     * constants for algorithm, media and state, empty strings for text and false for DELETED.
     */
    public static final Parameter<Integer, AnalysisParameter> idKey
            = new ParameterEntries.EntryImpl<>(ID, -1);

    /**
     * This key stays package-private under this name. mediaReference below is the same object
     * exposed publicly, so both names refer to one entry, and propertySet lists it once.
     */
    static final Parameter<MediaRequest, AnalysisParameter> mediaReferenceKey
            = new ParameterEntries.EntryImpl<>(MEDIA_REFERENCE, MediaRequest.NONE);
    public static final Parameter<MediaRequest, AnalysisParameter> mediaReference
            = mediaReferenceKey;

    public static final Parameter<AnalysisAlgorithm, AnalysisParameter> algorithmKey
            = new ParameterEntries.EntryImpl<>(ALGORITHM, AnalysisAlgorithm.NONE);

    public static final Parameter<String, AnalysisParameter> titleKey
            = new ParameterEntries.EntryImpl<>(TITLE, "");

    public static final Parameter<String, AnalysisParameter> descriptionKey
            = new ParameterEntries.EntryImpl<>(DESCRIPTION, "");

    /**
     * Unlike the other single-value keys, AREA is given null rather than a NONE constant, so
     * readers must handle a null MediaArea. RequestParameter.areaKey uses MediaArea.NONE instead.
     */
    public static final Parameter<MediaArea, AnalysisParameter> areaKey
            = new ParameterEntries.EntryImpl<>(AREA, null);

    public static final Parameter<ClientAnalysisState, AnalysisParameter> stateKey
            = new ParameterEntries.EntryImpl<>(STATE, ClientAnalysisState.NONE);

    public static final Parameter<Boolean, AnalysisParameter> deletedKey
            = new ParameterEntries.EntryImpl<>(DELETED, false);

    public static final PairParameter<String, String, AnalysisParameter> parametersKey
            = new PairParameter.Entry<>(PARAMETERS);

    public static final Parameter<String, AnalysisParameter> resultTextKey
            = new ParameterEntries.EntryImpl<>(RESULT_TEXT, "");

    public static final ListParameter<AnalysisResultImage, AnalysisResultImage, AnalysisResultImage, AnalysisParameter> resultImagesKey
            = new ListParameter<>(RESULT_IMAGES);

    /**
     * Image content and retrieval status sit under two separate String-keyed pair parameters, so
     * each is read and written through its own key.
     */
    public static final PairParameter<String, BufferedImage, AnalysisParameter> resultImagesDataKey
            = new PairParameter.Entry<>(RESULT_IMAGES_DATA);

    public static final PairParameter<String, ImageRetrievalStatus, AnalysisParameter> resultImagesStatusKey
            = new PairParameter.Entry<>(RESULT_IMAGES_STATUS);

    /**
     * Each of the thirteen keys is listed once. A new key must be added here to be part of the set
     * passed to StateModelImpl.
     */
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

    /**
     * Built once when the enum class is initialized, so every class that reads propertyStore
     * shares this one static model.
     */
    public static final StateModel<AnalysisParameter> propertyStore
            = new StateModelImpl<>(propertySet);

}

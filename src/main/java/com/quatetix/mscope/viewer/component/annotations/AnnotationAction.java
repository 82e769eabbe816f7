/*
 * Declares every annotation-panel action as an enum constant with a matching typed key, registers
 * keys in actionSet and sorts them into groups by purpose. ParamKey keys carry a payload such as
 * an AnnotationModel, a Pair of models, a String, Boolean, Integer or File, while ActionKey keys
 * carry none. The groups are static sets that callers can test a key against, for example to tell
 * editing actions from browsing ones, and one key may belong to several groups. Each set is
 * wrapped by Collections.unmodifiableSet, so adding or removing throws
 * UnsupportedOperationException.
 */
package com.quatetix.mscope.viewer.component.annotations;

import com.quatetix.mscope.commonviewer.common.actionng.ActionKey;
import annotation.actions.ActionSet;
import annotation.actions.Pair;
import annotation.actions.ActionKeyImpl;
import annotation.actions.ActionEntry;
import core.ParamKeyImpl;
import core.ParamKey;

import com.quatetix.mscope.common.Disposable;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModel;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public enum AnnotationAction {

    TOGGLE_REORDERING_STATE,
    NAVIGATE_BEST_VIEW,
    SELECT,
    DESELECT,
    SELECT_AND_VIEW,
    TOGGLE_ANNOTATION_VISIBILITY,
    REORDER,
    MOVE_UP,
    MOVE_DOWN,
    SELECT_AND_EDIT,
    EDIT_SELECTED,
    DELETE_SELECTED,
    SAVE_EDITED,
    RESET_EDITED,
    SET_TITLE_ON_EDITED,
    SET_DESCRIPTION_ON_EDITED,
    UPDATE_REL_MAG_IDX_ON_EDITED,
    UNSET_REL_MAG_IDX_ON_EDITED,
    SET_SHOW_TITLE_ON_EDITED,
    SET_SHOW_AREA_ON_EDITED,
    SET_SHOW_PERIMETER_ON_EDITED,
    SET_LINE_WIDTH_ON_EDITED,
    INCREMENT_LINE_WIDTH_ON_EDITED,
    DECREMENT_LINE_WIDTH_ON_EDITED,
    SET_FIRST_FRAME_TO_CURRENT_ON_EDITED,
    SET_LAST_FRAME_TO_CURRENT_ON_EDITED,
    SET_ALL_FRAMES_ON_EDITED,
    SAVE_ALL_MODIFIED,
    RESET_ALL_MODIFIED,
    CREATE_DOT_ANNOTATION,
    CREATE_ARROW_ANNOTATION,
    CREATE_OVAL_ANNOTATION,
    CREATE_RECTANGULAR_ANNOTATION,
    CREATE_POLYGON_ANNOTATION,
    CREATE_POLYLINE_ANNOTATION,
    CREATE_COUNTING_ANNOTATION,
    CREATE_TAPE_ANNOTATION,
    CREATE_GROUP,
    EXPORT_TO_CSV_FILE_USER,
    EXPORT_TO_CSV_FILE,
    UPDATE_TEMPLATE_FROM_SELECTED,
    APPLY_TEMPLATE_ON_EDITED,
    INSERT;

    /**
     * Besides actionSet, this key is in editActions and reorderActions.
     */
    public static final ActionKey<AnnotationAction> toggleReorderingStateAction = new ActionKeyImpl<>(TOGGLE_REORDERING_STATE);

    public static final ActionKey<AnnotationAction> navigateBestViewAction = new ActionKeyImpl<>(NAVIGATE_BEST_VIEW);

    /**
     * Select, select-and-view and visibility toggling each take the target AnnotationModel as
     * payload, while deselectAction takes none.
     */
    public static final ParamKey<AnnotationModel, AnnotationAction> selectAction = new ParamKeyImpl<>(SELECT);
    public static final ActionKey<AnnotationAction> deselectAction = new ActionKeyImpl<>(DESELECT);
    public static final ParamKey<AnnotationModel, AnnotationAction> selectAndViewAction = new ParamKeyImpl<>(SELECT_AND_VIEW);
    public static final ParamKey<AnnotationModel, AnnotationAction> toggleAnnotationVisibilityAction = new ParamKeyImpl<>(TOGGLE_ANNOTATION_VISIBILITY);

    /**
     * reorderAction carries a Pair of two models, whereas moveUpAction and moveDownAction each
     * take a single model.
     */
    public static final ParamKey<Pair<AnnotationModel, AnnotationModel>, AnnotationAction> reorderAction = new ParamKeyImpl<>(REORDER);
    public static final ParamKey<AnnotationModel, AnnotationAction> moveUpAction = new ParamKeyImpl<>(MOVE_UP);
    public static final ParamKey<AnnotationModel, AnnotationAction> moveDownAction = new ParamKeyImpl<>(MOVE_DOWN);

    /**
     * selectAndEditAction takes the model to edit as payload, while editSelectedAction,
     * saveEditedAction and resetEditedAction take none.
     */
    public static final ParamKey<AnnotationModel, AnnotationAction> selectAndEditAction = new ParamKeyImpl<>(SELECT_AND_EDIT);
    public static final ActionKey<AnnotationAction> editSelectedAction = new ActionKeyImpl<>(EDIT_SELECTED);
    public static final ActionKey<AnnotationAction> saveEditedAction = new ActionKeyImpl<>(SAVE_EDITED);
    public static final ActionKey<AnnotationAction> resetEditedAction = new ActionKeyImpl<>(RESET_EDITED);
    /**
     * The setters named OnEdited carry the new value: String for title and description, Boolean
     * for the three show flags and Integer for line width. The increment, decrement and frame keys
     * carry nothing.
     */
    public static final ParamKey<String, AnnotationAction> setTitleOnEditedAction = new ParamKeyImpl<>(SET_TITLE_ON_EDITED);
    public static final ParamKey<String, AnnotationAction> setDescriptionOnEditedAction = new ParamKeyImpl<>(SET_DESCRIPTION_ON_EDITED);
    public static final ActionKey<AnnotationAction> updateRelMagIdxOnEditedAction = new ActionKeyImpl<>(UPDATE_REL_MAG_IDX_ON_EDITED);
    public static final ActionKey<AnnotationAction> unsetRelMagIdxOnEditedAction = new ActionKeyImpl<>(UNSET_REL_MAG_IDX_ON_EDITED);
    public static final ParamKey<Boolean, AnnotationAction> setShowTitleOnEditedAction = new ParamKeyImpl<>(SET_SHOW_TITLE_ON_EDITED);
    public static final ParamKey<Boolean, AnnotationAction> setShowAreaOnEditedAction = new ParamKeyImpl<>(SET_SHOW_AREA_ON_EDITED);
    public static final ParamKey<Boolean, AnnotationAction> setShowPerimeterOnEditedAction = new ParamKeyImpl<>(SET_SHOW_PERIMETER_ON_EDITED);
    public static final ParamKey<Integer, AnnotationAction> setLineWidthOnEditedAction = new ParamKeyImpl<>(SET_LINE_WIDTH_ON_EDITED);
    public static final ActionKey<AnnotationAction> incrementLineWidthOnEditedAction = new ActionKeyImpl<>(INCREMENT_LINE_WIDTH_ON_EDITED);
    public static final ActionKey<AnnotationAction> decrementLineWidthOnEditedAction = new ActionKeyImpl<>(DECREMENT_LINE_WIDTH_ON_EDITED);
    public static final ActionKey<AnnotationAction> setFirstFrameToCurrentOnEditedAction = new ActionKeyImpl<>(SET_FIRST_FRAME_TO_CURRENT_ON_EDITED);
    public static final ActionKey<AnnotationAction> setLastFrameToCurrentOnEditedAction = new ActionKeyImpl<>(SET_LAST_FRAME_TO_CURRENT_ON_EDITED);
    public static final ActionKey<AnnotationAction> setAllFramesOnEditedAction = new ActionKeyImpl<>(SET_ALL_FRAMES_ON_EDITED);
    /**
     * Both bulk keys carry no payload, and both appear in saveAllActions and editActions.
     */
    public static final ActionKey<AnnotationAction> saveAllModifiedAction = new ActionKeyImpl<>(SAVE_ALL_MODIFIED);
    public static final ActionKey<AnnotationAction> resetAllModifiedAction = new ActionKeyImpl<>(RESET_ALL_MODIFIED);
    public static final ActionKey<AnnotationAction> deleteSelectedAction = new ActionKeyImpl<>(DELETE_SELECTED);

    /**
     * The eight shape creation keys and createGroupAction carry no payload, and together they make
     * up creationActions.
     */
    public static final ActionKey<AnnotationAction> createDotAnnotationAction = new ActionKeyImpl<>(CREATE_DOT_ANNOTATION);
    public static final ActionKey<AnnotationAction> createArrowAnnotationAction = new ActionKeyImpl<>(CREATE_ARROW_ANNOTATION);
    public static final ActionKey<AnnotationAction> createOvalAnnotationAction = new ActionKeyImpl<>(CREATE_OVAL_ANNOTATION);
    public static final ActionKey<AnnotationAction> createRectangularAnnotationAction = new ActionKeyImpl<>(CREATE_RECTANGULAR_ANNOTATION);
    public static final ActionKey<AnnotationAction> createPolygonAnnotationAction = new ActionKeyImpl<>(CREATE_POLYGON_ANNOTATION);
    public static final ActionKey<AnnotationAction> createPolylineAnnotationAction = new ActionKeyImpl<>(CREATE_POLYLINE_ANNOTATION);
    public static final ActionKey<AnnotationAction> createCountingAnnotationAction = new ActionKeyImpl<>(CREATE_COUNTING_ANNOTATION);
    public static final ActionKey<AnnotationAction> createTapeAnnotationAction = new ActionKeyImpl<>(CREATE_TAPE_ANNOTATION);
    public static final ActionKey<AnnotationAction> createGroupAction = new ActionKeyImpl<>(CREATE_GROUP);

    /**
     * The user variant carries no payload, while exportToCsvFileAction carries the target File.
     * Both sit in browseActions.
     */
    public static final ActionKey<AnnotationAction> exportToCsvFileUserAction = new ActionKeyImpl<>(EXPORT_TO_CSV_FILE_USER);
    public static final ParamKey<File, AnnotationAction> exportToCsvFileAction = new ParamKeyImpl<>(EXPORT_TO_CSV_FILE);

    /**
     * updateTemplateFromSelectedAction belongs only to selectionActions, while
     * applyTemplateOnEditedAction is in both editActions and editedItemActions.
     */
    public static final ActionKey<AnnotationAction> updateTemplateFromSelectedAction = new ActionKeyImpl<>(UPDATE_TEMPLATE_FROM_SELECTED);
    public static final ActionKey<AnnotationAction> applyTemplateOnEditedAction = new ActionKeyImpl<>(APPLY_TEMPLATE_ON_EDITED);
    /** Shows in the image view the annotations it shows (after a selection). */
    public static final ActionKey<AnnotationAction> insertAction = new ActionKeyImpl<>(INSERT);

    // resetAllModifiedAction and exportToCsvFileAction are not registered here
    public static final ActionSet<AnnotationAction> actionSet = new ActionSet<>(Disposable.NONE,
            new ActionEntry<>(toggleReorderingStateAction),
            new ActionEntry<>(navigateBestViewAction),
            new ActionEntry<>(toggleAnnotationVisibilityAction),
            new ActionEntry<>(selectAction),
            new ActionEntry<>(deselectAction),
            new ActionEntry<>(selectAndViewAction),
            new ActionEntry<>(reorderAction),
            new ActionEntry<>(moveUpAction),
            new ActionEntry<>(moveDownAction),
            new ActionEntry<>(selectAndEditAction),
            new ActionEntry<>(editSelectedAction),
            new ActionEntry<>(saveEditedAction),
            new ActionEntry<>(resetEditedAction),
            new ActionEntry<>(setTitleOnEditedAction),
            new ActionEntry<>(setDescriptionOnEditedAction),
            new ActionEntry<>(updateRelMagIdxOnEditedAction),
            new ActionEntry<>(unsetRelMagIdxOnEditedAction),
            new ActionEntry<>(setShowTitleOnEditedAction),
            new ActionEntry<>(setShowAreaOnEditedAction),
            new ActionEntry<>(setShowPerimeterOnEditedAction),
            new ActionEntry<>(setLineWidthOnEditedAction),
            new ActionEntry<>(incrementLineWidthOnEditedAction),
            new ActionEntry<>(decrementLineWidthOnEditedAction),
            new ActionEntry<>(setFirstFrameToCurrentOnEditedAction),
            new ActionEntry<>(setLastFrameToCurrentOnEditedAction),
            new ActionEntry<>(setAllFramesOnEditedAction),
            new ActionEntry<>(saveAllModifiedAction),
            new ActionEntry<>(resetAllModifiedAction),
            new ActionEntry<>(deleteSelectedAction),
            new ActionEntry<>(createDotAnnotationAction),
            new ActionEntry<>(createArrowAnnotationAction),
            new ActionEntry<>(createOvalAnnotationAction),
            new ActionEntry<>(createRectangularAnnotationAction),
            new ActionEntry<>(createPolygonAnnotationAction),
            new ActionEntry<>(createPolylineAnnotationAction),
            new ActionEntry<>(createCountingAnnotationAction),
            new ActionEntry<>(createTapeAnnotationAction),
            new ActionEntry<>(createGroupAction),
            new ActionEntry<>(exportToCsvFileUserAction),
            new ActionEntry<>(exportToCsvFileAction),
            new ActionEntry<>(updateTemplateFromSelectedAction),
            new ActionEntry<>(applyTemplateOnEditedAction)
    );

    /**
     * Holds 34 keys: every key of creationActions, reorderActions, editedItemActions,
     * saveAllActions, saveEditedActions and deletionActions, plus selectAndEditAction and
     * editSelectedAction. These sets hold the static key instances, so a check with the same
     * constant works. For example, editActions.contains(moveUpAction) is true and
     * browseActions.contains(moveUpAction) is false.
     */
    public static final Set<ActionKey> editActions = Collections.unmodifiableSet(new HashSet<ActionKey>(Arrays.asList(
            toggleReorderingStateAction,
            reorderAction, moveUpAction, moveDownAction,
            selectAndEditAction,
            editSelectedAction,
            saveEditedAction,
            resetEditedAction,
            setTitleOnEditedAction, setDescriptionOnEditedAction,
            updateRelMagIdxOnEditedAction, unsetRelMagIdxOnEditedAction,
            setShowTitleOnEditedAction, setShowAreaOnEditedAction, setShowPerimeterOnEditedAction,
            setLineWidthOnEditedAction,
            incrementLineWidthOnEditedAction, decrementLineWidthOnEditedAction,
            setFirstFrameToCurrentOnEditedAction, setLastFrameToCurrentOnEditedAction,
            setAllFramesOnEditedAction,
            saveAllModifiedAction,
            resetAllModifiedAction,
            deleteSelectedAction,
            createDotAnnotationAction,
            createArrowAnnotationAction,
            createOvalAnnotationAction,
            createRectangularAnnotationAction,
            createPolygonAnnotationAction,
            createPolylineAnnotationAction,
            createCountingAnnotationAction,
            createTapeAnnotationAction,
            createGroupAction,
            applyTemplateOnEditedAction
    )));

    /**
     * Shares no key with editActions, so a key is never in both of these groups. The seven keys
     * here are the navigation, selection, visibility and export keys.
     */
    public static final Set<ActionKey> browseActions = Collections.unmodifiableSet(new HashSet<ActionKey>(Arrays.asList(
            navigateBestViewAction,
            selectAction,
            deselectAction,
            selectAndViewAction,
            toggleAnnotationVisibilityAction,
            exportToCsvFileUserAction,
            exportToCsvFileAction
    )));

    /**
     * Every key here is also in editActions.
     */
    public static final Set<ActionKey> creationActions = Collections.unmodifiableSet(new HashSet<ActionKey>(Arrays.asList(
            createDotAnnotationAction,
            createArrowAnnotationAction,
            createOvalAnnotationAction,
            createRectangularAnnotationAction,
            createPolygonAnnotationAction,
            createPolylineAnnotationAction,
            createCountingAnnotationAction,
            createTapeAnnotationAction,
            createGroupAction
    )));

    /**
     * A single-key set. deleteSelectedAction also sits in editActions and selectionActions.
     */
    public static final Set<ActionKey> deletionActions = Collections.unmodifiableSet(new HashSet<ActionKey>(Arrays.asList(
            deleteSelectedAction
    )));

    /**
     * Three no-payload keys. updateTemplateFromSelectedAction belongs to no other set in this
     * enum, not even editActions or browseActions.
     */
    public static final Set<ActionKey> selectionActions = Collections.unmodifiableSet(new HashSet<ActionKey>(Arrays.asList(
            editSelectedAction,
            deleteSelectedAction,
            updateTemplateFromSelectedAction
    )));

    /**
     * All sixteen keys here are also in editActions. selectAndEditAction and editSelectedAction
     * are not in this set.
     */
    public static final Set<ActionKey> editedItemActions = Collections.unmodifiableSet(new HashSet<ActionKey>(Arrays.asList(
            saveEditedAction,
            resetEditedAction,
            setTitleOnEditedAction,
            setDescriptionOnEditedAction,
            updateRelMagIdxOnEditedAction,
            unsetRelMagIdxOnEditedAction,
            setShowTitleOnEditedAction,
            setShowAreaOnEditedAction,
            setShowPerimeterOnEditedAction,
            setLineWidthOnEditedAction,
            incrementLineWidthOnEditedAction,
            decrementLineWidthOnEditedAction,
            setFirstFrameToCurrentOnEditedAction,
            setLastFrameToCurrentOnEditedAction,
            setAllFramesOnEditedAction,
            applyTemplateOnEditedAction
    )));

    /**
     * Holds saveEditedAction alone, though that key also belongs to editedItemActions and
     * editActions.
     */
    public static final Set<ActionKey> saveEditedActions = Collections.unmodifiableSet(new HashSet<ActionKey>(Arrays.asList(
            saveEditedAction
    )));

    /**
     * Holds both bulk keys, the save and the reset of all modified annotations.
     */
    public static final Set<ActionKey> saveAllActions = Collections.unmodifiableSet(new HashSet<ActionKey>(Arrays.asList(
            saveAllModifiedAction,
            resetAllModifiedAction
    )));

    /**
     * toggleReorderingStateAction plus the three ordering keys. All four are also in editActions.
     */
    public static final Set<ActionKey> reorderActions = Collections.unmodifiableSet(new HashSet<ActionKey>(Arrays.asList(
            toggleReorderingStateAction,
            reorderAction,
            moveUpAction,
            moveDownAction
    )));

}

package com.quatetix.mscope.viewer.component.annotations;

import annotation.actions.Action;
import annotation.actions.ActionGroup;
import annotation.actions.ActionSet;
import annotation.actions.Pair;
import annotation.actions.SimpleAction;
import annotation.actions.SimpleActionEntry;
import annotation.actions.SimpleValueAction;
import annotation.actions.ValueAction;
import annotation.actions.ValueActionEntry;

import com.quatetix.mscope.common.Disposable;
import com.quatetix.mscope.commonviewer.common.actionng.ActionKey;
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
    APPLY_TEMPLATE_ON_EDITED;

    public static final Action<AnnotationAction> toggleReorderingStateAction = new SimpleAction<>(TOGGLE_REORDERING_STATE);

    public static final Action<AnnotationAction> navigateBestViewAction = new SimpleAction<>(NAVIGATE_BEST_VIEW);

    public static final ValueAction<AnnotationModel, AnnotationAction> selectAction = new SimpleValueAction<>(SELECT);
    public static final Action<AnnotationAction> deselectAction = new SimpleAction<>(DESELECT);
    public static final ValueAction<AnnotationModel, AnnotationAction> selectAndViewAction = new SimpleValueAction<>(SELECT_AND_VIEW);
    public static final ValueAction<AnnotationModel, AnnotationAction> toggleAnnotationVisibilityAction = new SimpleValueAction<>(TOGGLE_ANNOTATION_VISIBILITY);

    public static final ValueAction<Pair<AnnotationModel, AnnotationModel>, AnnotationAction> reorderAction = new SimpleValueAction<>(REORDER);
    public static final ValueAction<AnnotationModel, AnnotationAction> moveUpAction = new SimpleValueAction<>(MOVE_UP);
    public static final ValueAction<AnnotationModel, AnnotationAction> moveDownAction = new SimpleValueAction<>(MOVE_DOWN);

    public static final ValueAction<AnnotationModel, AnnotationAction> selectAndEditAction = new SimpleValueAction<>(SELECT_AND_EDIT);
    public static final Action<AnnotationAction> editSelectedAction = new SimpleAction<>(EDIT_SELECTED);
    public static final Action<AnnotationAction> saveEditedAction = new SimpleAction<>(SAVE_EDITED);
    public static final Action<AnnotationAction> resetEditedAction = new SimpleAction<>(RESET_EDITED);
    public static final ValueAction<String, AnnotationAction> setTitleOnEditedAction = new SimpleValueAction<>(SET_TITLE_ON_EDITED);
    public static final ValueAction<String, AnnotationAction> setDescriptionOnEditedAction = new SimpleValueAction<>(SET_DESCRIPTION_ON_EDITED);
    public static final Action<AnnotationAction> updateRelMagIdxOnEditedAction = new SimpleAction<>(UPDATE_REL_MAG_IDX_ON_EDITED);
    public static final Action<AnnotationAction> unsetRelMagIdxOnEditedAction = new SimpleAction<>(UNSET_REL_MAG_IDX_ON_EDITED);
    public static final ValueAction<Boolean, AnnotationAction> setShowTitleOnEditedAction = new SimpleValueAction<>(SET_SHOW_TITLE_ON_EDITED);
    public static final ValueAction<Boolean, AnnotationAction> setShowAreaOnEditedAction = new SimpleValueAction<>(SET_SHOW_AREA_ON_EDITED);
    public static final ValueAction<Boolean, AnnotationAction> setShowPerimeterOnEditedAction = new SimpleValueAction<>(SET_SHOW_PERIMETER_ON_EDITED);
    public static final ValueAction<Integer, AnnotationAction> setLineWidthOnEditedAction = new SimpleValueAction<>(SET_LINE_WIDTH_ON_EDITED);
    public static final Action<AnnotationAction> incrementLineWidthOnEditedAction = new SimpleAction<>(INCREMENT_LINE_WIDTH_ON_EDITED);
    public static final Action<AnnotationAction> decrementLineWidthOnEditedAction = new SimpleAction<>(DECREMENT_LINE_WIDTH_ON_EDITED);
    public static final Action<AnnotationAction> setFirstFrameToCurrentOnEditedAction = new SimpleAction<>(SET_FIRST_FRAME_TO_CURRENT_ON_EDITED);
    public static final Action<AnnotationAction> setLastFrameToCurrentOnEditedAction = new SimpleAction<>(SET_LAST_FRAME_TO_CURRENT_ON_EDITED);
    public static final Action<AnnotationAction> setAllFramesOnEditedAction = new SimpleAction<>(SET_ALL_FRAMES_ON_EDITED);
    public static final Action<AnnotationAction> saveAllModifiedAction = new SimpleAction<>(SAVE_ALL_MODIFIED);
    public static final Action<AnnotationAction> resetAllModifiedAction = new SimpleAction<>(RESET_ALL_MODIFIED);
    public static final Action<AnnotationAction> deleteSelectedAction = new SimpleAction<>(DELETE_SELECTED);

    public static final Action<AnnotationAction> createDotAnnotationAction = new SimpleAction<>(CREATE_DOT_ANNOTATION);
    public static final Action<AnnotationAction> createArrowAnnotationAction = new SimpleAction<>(CREATE_ARROW_ANNOTATION);
    public static final Action<AnnotationAction> createOvalAnnotationAction = new SimpleAction<>(CREATE_OVAL_ANNOTATION);
    public static final Action<AnnotationAction> createRectangularAnnotationAction = new SimpleAction<>(CREATE_RECTANGULAR_ANNOTATION);
    public static final Action<AnnotationAction> createPolygonAnnotationAction = new SimpleAction<>(CREATE_POLYGON_ANNOTATION);
    public static final Action<AnnotationAction> createPolylineAnnotationAction = new SimpleAction<>(CREATE_POLYLINE_ANNOTATION);
    public static final Action<AnnotationAction> createCountingAnnotationAction = new SimpleAction<>(CREATE_COUNTING_ANNOTATION);
    public static final Action<AnnotationAction> createTapeAnnotationAction = new SimpleAction<>(CREATE_TAPE_ANNOTATION);
    public static final Action<AnnotationAction> createGroupAction = new SimpleAction<>(CREATE_GROUP);

    public static final Action<AnnotationAction> exportToCsvFileUserAction = new SimpleAction<>(EXPORT_TO_CSV_FILE_USER);
    public static final ValueAction<File, AnnotationAction> exportToCsvFileAction = new SimpleValueAction<>(EXPORT_TO_CSV_FILE);

    public static final Action<AnnotationAction> updateTemplateFromSelectedAction = new SimpleAction<>(UPDATE_TEMPLATE_FROM_SELECTED);
    public static final Action<AnnotationAction> applyTemplateOnEditedAction = new SimpleAction<>(APPLY_TEMPLATE_ON_EDITED);

    // resetAllModifiedAction and exportToCsvFileAction are not registered here
    public static final ActionGroup<AnnotationAction> actionSet = new ActionSet(Disposable.NONE,
            new SimpleActionEntry<>(toggleReorderingStateAction),
            new SimpleActionEntry<>(navigateBestViewAction),
            new ValueActionEntry<>(toggleAnnotationVisibilityAction),
            new ValueActionEntry<>(selectAction),
            new SimpleActionEntry<>(deselectAction),
            new ValueActionEntry<>(selectAndViewAction),
            new ValueActionEntry<>(reorderAction),
            new ValueActionEntry<>(moveUpAction),
            new ValueActionEntry<>(moveDownAction),
            new ValueActionEntry<>(selectAndEditAction),
            new SimpleActionEntry<>(editSelectedAction),
            new SimpleActionEntry<>(saveEditedAction),
            new SimpleActionEntry<>(resetEditedAction),
            new ValueActionEntry<>(setTitleOnEditedAction),
            new ValueActionEntry<>(setDescriptionOnEditedAction),
            new SimpleActionEntry<>(updateRelMagIdxOnEditedAction),
            new SimpleActionEntry<>(unsetRelMagIdxOnEditedAction),
            new ValueActionEntry<>(setShowTitleOnEditedAction),
            new ValueActionEntry<>(setShowAreaOnEditedAction),
            new ValueActionEntry<>(setShowPerimeterOnEditedAction),
            new ValueActionEntry<>(setLineWidthOnEditedAction),
            new SimpleActionEntry<>(incrementLineWidthOnEditedAction),
            new SimpleActionEntry<>(decrementLineWidthOnEditedAction),
            new SimpleActionEntry<>(setFirstFrameToCurrentOnEditedAction),
            new SimpleActionEntry<>(setLastFrameToCurrentOnEditedAction),
            new SimpleActionEntry<>(setAllFramesOnEditedAction),
            new SimpleActionEntry<>(saveAllModifiedAction),
            new SimpleActionEntry<>(deleteSelectedAction),
            new SimpleActionEntry<>(createDotAnnotationAction),
            new SimpleActionEntry<>(createArrowAnnotationAction),
            new SimpleActionEntry<>(createOvalAnnotationAction),
            new SimpleActionEntry<>(createRectangularAnnotationAction),
            new SimpleActionEntry<>(createPolygonAnnotationAction),
            new SimpleActionEntry<>(createPolylineAnnotationAction),
            new SimpleActionEntry<>(createCountingAnnotationAction),
            new SimpleActionEntry<>(createTapeAnnotationAction),
            new SimpleActionEntry<>(createGroupAction),
            new SimpleActionEntry<>(exportToCsvFileUserAction),
            new SimpleActionEntry<>(updateTemplateFromSelectedAction),
            new SimpleActionEntry<>(applyTemplateOnEditedAction)
    );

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

    public static final Set<ActionKey> browseActions = Collections.unmodifiableSet(new HashSet<ActionKey>(Arrays.asList(
            navigateBestViewAction,
            selectAction,
            deselectAction,
            selectAndViewAction,
            toggleAnnotationVisibilityAction,
            exportToCsvFileUserAction,
            exportToCsvFileAction
    )));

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

    public static final Set<ActionKey> deletionActions = Collections.unmodifiableSet(new HashSet<ActionKey>(Arrays.asList(
            deleteSelectedAction
    )));

    public static final Set<ActionKey> selectionActions = Collections.unmodifiableSet(new HashSet<ActionKey>(Arrays.asList(
            editSelectedAction,
            deleteSelectedAction,
            updateTemplateFromSelectedAction
    )));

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

    public static final Set<ActionKey> saveEditedActions = Collections.unmodifiableSet(new HashSet<ActionKey>(Arrays.asList(
            saveEditedAction
    )));

    public static final Set<ActionKey> saveAllActions = Collections.unmodifiableSet(new HashSet<ActionKey>(Arrays.asList(
            saveAllModifiedAction,
            resetAllModifiedAction
    )));

    public static final Set<ActionKey> reorderActions = Collections.unmodifiableSet(new HashSet<ActionKey>(Arrays.asList(
            toggleReorderingStateAction,
            reorderAction,
            moveUpAction,
            moveDownAction
    )));

}

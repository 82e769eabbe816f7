/*
 * Defines the names of the viewer's navigation actions: one enum constant per action, one key
 * built from each constant, the allActions set that registers keys as entries, and unmodifiable
 * lists grouping keys by kind. Keys that need an argument are ParamKeyImpl instances typed by that
 * argument, such as RelativeLocation for moveCanvasCenterTo. The others are ActionKeyImpl
 * instances typed only by the enum. No behaviour lives here; the keys only name actions for
 * whatever binds them.
 */
package com.quatetix.mscope.viewer.component.navigation;

import annotation.actions.ActionEntry;
import annotation.actions.ActionSet;
import annotation.actions.ActionKeyImpl;
import annotation.actions.PixelFormat;
import annotation.actions.SlideLevel;
import annotation.actions.Tuple4;
import annotation.actions.ZLevel;

import com.quatetix.mscope.common.Disposable;
import com.quatetix.mscope.common.media.AnchorPosition;
import com.quatetix.mscope.common.media.MediaArea;
import com.quatetix.mscope.common.media.PixelLocation;
import com.quatetix.mscope.common.media.RelativeLocation;
import com.quatetix.mscope.common.media.Rotation;
import com.quatetix.mscope.commonviewer.common.actionng.ActionKey;

import core.ParamKey;
import core.ParamKeyImpl;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public enum NavigationAction {
    
    /**
     * Declaration order fixes ordinal() and values(); the key fields, allActions and the lists
     * below each use their own order and do not depend on it.
     */
    MOVE_UP, 
    MOVE_LEFT, 
    MOVE_DOWN, 
    MOVE_RIGHT, 
    MOVE_CANVAS_CENTER_TO, 
    MOVE_CANVAS_CENTER_BY, 
    MOVE_IMAGE_CENTER_TO, 
    ROTATE, 
    ROTATION_INCR, 
    ROTATION_DECR, 
    TOGGLE_BOTTOM_ZOOM,
    ZOOM_IN, 
    ZOOM_IN_AT_LOCATION, 
    ZOOM_OUT, 
    ZOOM_OUT_AT_LOCATION, 
    ZOOM_IN_TO_LAYER,
    ZOOM_IN_TO_LAYER_AT_LOCATION, 
    ZOOM_OUT_TO_LAYER,
    ZOOM_OUT_TO_LAYER_AT_LOCATION,
    ZOOM_TO_BOTTOM, 
    ZOOM_TO_MAGNIFICATION_LEVEL, 
    ZOOM_TO_MAGNIFICATION_INDEX, 
    ZOOM_TO_MAGNIFICATION, 
    ZOOM_TO_FIT_SLIDE, 
    ZOOM_TO_FIT_WIDTH, 
    TOGGLE_ZOOM_TO_FIT_SLIDE, 
    Z_LEVEL_ABOVE, 
    Z_LEVEL_BELOW, 
    Z_LEVEL, 
    Z_LEVEL_INDEX, 
    NAVIGATE_TO_CANVAS_ROI,
    NAVIGATE_TO_EXACT_CANVAS_ROI,
    NAVIGATE_TO_IMAGE_ROI,
    NAVIGATE_TO_RAW_STATE,
    SET_VIEWPORT,
    NAVIGATE_TO_LAYER, 
    HISTORY_BACKWARDS, 
    HISTORY_FORWARDS;
    
    /**
     * The four move keys, like every ActionKeyImpl here, name an action with no argument type.
     */
    public static final ActionKey<NavigationAction> moveUp = 
        new ActionKeyImpl<NavigationAction>(NavigationAction.MOVE_UP);
    public static final ActionKey<NavigationAction> moveDown = 
        new ActionKeyImpl<NavigationAction>(NavigationAction.MOVE_DOWN); 
    public static final ActionKey<NavigationAction> moveLeft = 
        new ActionKeyImpl<NavigationAction>(NavigationAction.MOVE_LEFT); 
    public static final ActionKey<NavigationAction> moveRight = 
        new ActionKeyImpl<NavigationAction>(NavigationAction.MOVE_RIGHT); 
    /**
     * moveCanvasCenterTo and moveImageCenterTo both take a RelativeLocation, while
     * moveCanvasCenterBy takes an AnchorPosition.
     */
    public static final ParamKey<RelativeLocation, NavigationAction> moveCanvasCenterTo = 
        new ParamKeyImpl<RelativeLocation, NavigationAction>(NavigationAction.MOVE_CANVAS_CENTER_TO); 
    public static final ParamKey<AnchorPosition, NavigationAction> moveCanvasCenterBy = 
        new ParamKeyImpl<AnchorPosition, NavigationAction>(NavigationAction.MOVE_CANVAS_CENTER_BY); 
    public static final ParamKey<RelativeLocation, NavigationAction> moveImageCenterTo = 
        new ParamKeyImpl<RelativeLocation, NavigationAction>(NavigationAction.MOVE_IMAGE_CENTER_TO); 
    /**
     * rotate takes a Rotation value, while rotationIncr and rotationDecr below take none.
     */
    public static final ParamKey<Rotation, NavigationAction> rotate = 
        new ParamKeyImpl<Rotation, NavigationAction>(NavigationAction.ROTATE);
    public static final ActionKey<NavigationAction> rotationIncr = 
        new ActionKeyImpl<NavigationAction>(NavigationAction.ROTATION_INCR); 
    public static final ActionKey<NavigationAction> rotationDecr =
        new ActionKeyImpl<NavigationAction>(NavigationAction.ROTATION_DECR);
    /**
     * toggleBottomZoom, zoomIn and zoomOut take no argument.
     */
    public static final ActionKey<NavigationAction> toggleBottomZoom = 
        new ActionKeyImpl<NavigationAction>(NavigationAction.TOGGLE_BOTTOM_ZOOM);
    public static final ActionKey<NavigationAction> zoomIn = 
        new ActionKeyImpl<NavigationAction>(NavigationAction.ZOOM_IN);
    /**
     * Each AtLocation variant, for plain zoom and for layer zoom alike, takes a PixelLocation; its
     * plain counterpart takes nothing.
     */
    public static final ParamKey<PixelLocation, NavigationAction> zoomInAtLocation = 
        new ParamKeyImpl<PixelLocation, NavigationAction>(NavigationAction.ZOOM_IN_AT_LOCATION); 
    public static final ActionKey<NavigationAction> zoomOut = 
        new ActionKeyImpl<NavigationAction>(NavigationAction.ZOOM_OUT);
    public static final ParamKey<PixelLocation, NavigationAction> zoomOutAtLocation = 
        new ParamKeyImpl<PixelLocation, NavigationAction>(NavigationAction.ZOOM_OUT_AT_LOCATION); 
    public static final ActionKey<NavigationAction> zoomInToLayer =
        new ActionKeyImpl<NavigationAction>(NavigationAction.ZOOM_IN_TO_LAYER);
    public static final ParamKey<PixelLocation, NavigationAction> zoomInToLayerAtLocation =
        new ParamKeyImpl<PixelLocation, NavigationAction>(
            NavigationAction.ZOOM_IN_TO_LAYER_AT_LOCATION); 
    public static final ActionKey<NavigationAction> zoomOutToLayer =
        new ActionKeyImpl<NavigationAction>(NavigationAction.ZOOM_OUT_TO_LAYER);
    public static final ParamKey<PixelLocation, NavigationAction> zoomOutToLayerAtLocation =
        new ParamKeyImpl<PixelLocation, NavigationAction>(
            NavigationAction.ZOOM_OUT_TO_LAYER_AT_LOCATION); 
    /**
     * zoomToBottom takes no argument.
     */
    public static final ActionKey<NavigationAction> zoomToBottom = 
        new ActionKeyImpl<NavigationAction>(NavigationAction.ZOOM_TO_BOTTOM);
    /**
     * The three magnification keys differ by argument: SlideLevel here, then a Double for the
     * index and a Double for the magnification itself.
     */
    public static final ParamKey<SlideLevel, NavigationAction> zoomToMagnificationLevel = 
        new ParamKeyImpl<SlideLevel, NavigationAction>(
            NavigationAction.ZOOM_TO_MAGNIFICATION_LEVEL); 
    public static final ParamKey<Double, NavigationAction> zoomToMagnificationIndex = 
        new ParamKeyImpl<Double, NavigationAction>(
            NavigationAction.ZOOM_TO_MAGNIFICATION_INDEX); 
    public static final ParamKey<Double, NavigationAction> zoomToMagnification = 
        new ParamKeyImpl<Double, NavigationAction>(
            NavigationAction.ZOOM_TO_MAGNIFICATION); 
    /**
     * The fit-slide, fit-width and toggle-fit keys take no argument.
     */
    public static final ActionKey<NavigationAction> zoomToFitSlide = 
        new ActionKeyImpl<NavigationAction>(NavigationAction.ZOOM_TO_FIT_SLIDE);
    public static final ActionKey<NavigationAction> zoomToFitWidth = 
        new ActionKeyImpl<NavigationAction>(NavigationAction.ZOOM_TO_FIT_WIDTH);
    public static final ActionKey<NavigationAction> toggleZoomToFitSlide = 
        new ActionKeyImpl<NavigationAction>(NavigationAction.TOGGLE_ZOOM_TO_FIT_SLIDE);
    /**
     * zLevelAbove and zLevelBelow take no argument.
     */
    public static final ActionKey<NavigationAction> zLevelAbove = 
        new ActionKeyImpl<NavigationAction>(NavigationAction.Z_LEVEL_ABOVE);
    public static final ActionKey<NavigationAction> zLevelBelow = 
        new ActionKeyImpl<NavigationAction>(NavigationAction.Z_LEVEL_BELOW);
    /**
     * zLevel takes a ZLevel, while zLevelIndex below takes an Integer.
     */
    public static final ParamKey<ZLevel, NavigationAction> zLevel = 
        new ParamKeyImpl<ZLevel, NavigationAction>(NavigationAction.Z_LEVEL); 
    public static final ParamKey<Integer, NavigationAction> zLevelIndex = 
        new ParamKeyImpl<Integer, NavigationAction>(NavigationAction.Z_LEVEL_INDEX); 
    /**
     * The three ROI keys share MediaArea as argument type and differ only by their enum constant.
     */
    public static final ParamKey<MediaArea, NavigationAction> navigateToExactCanvasRoi =
        new ParamKeyImpl<MediaArea, NavigationAction>(
            NavigationAction.NAVIGATE_TO_EXACT_CANVAS_ROI); 
    public static final ParamKey<MediaArea, NavigationAction> navigateToCanvasRoi =
        new ParamKeyImpl<MediaArea, NavigationAction>(
            NavigationAction.NAVIGATE_TO_CANVAS_ROI); 
    public static final ParamKey<MediaArea, NavigationAction> navigateToImageRoi =
        new ParamKeyImpl<MediaArea, NavigationAction>(
            NavigationAction.NAVIGATE_TO_IMAGE_ROI); 
    /**
     * Carries four values in one Tuple4 payload, in the order RelativeLocation, Double, Rotation,
     * Integer.
     */
    public static final ParamKey<Tuple4<RelativeLocation, Double,
        Rotation, Integer>, NavigationAction> navigateToRawState =
            new ParamKeyImpl<Tuple4<RelativeLocation, Double,
                Rotation, Integer>, NavigationAction>(
                    NavigationAction.NAVIGATE_TO_RAW_STATE);
    /**
     * setViewport shares AnchorPosition with moveCanvasCenterBy, and navigateToLayer takes a
     * PixelFormat.
     */
    public static final ParamKey<AnchorPosition, NavigationAction> setViewport = 
        new ParamKeyImpl<AnchorPosition, NavigationAction>(
            NavigationAction.SET_VIEWPORT); 
    public static final ParamKey<PixelFormat, NavigationAction> navigateToLayer = 
        new ParamKeyImpl<PixelFormat, NavigationAction>(
            NavigationAction.NAVIGATE_TO_LAYER); 
    /**
     * The two history keys take no argument.
     */
    public static final ActionKey<NavigationAction> historyBackwards = 
        new ActionKeyImpl<NavigationAction>(NavigationAction.HISTORY_BACKWARDS);
    public static final ActionKey<NavigationAction> historyForwards = 
        new ActionKeyImpl<NavigationAction>(NavigationAction.HISTORY_FORWARDS);
    
    /**
     * Must follow every key it lists: static fields initialize in text order, so moving this above
     * a key would hand ActionEntry a null. ActionEntry takes ActionKeyImpl and ParamKeyImpl keys
     * alike, and entry order is its own, for example moveRight before moveDown.
     */
    static final ActionSet<NavigationAction> allActions = new ActionSet<NavigationAction>(Disposable.NONE,
        new ActionEntry<NavigationAction>(moveUp),
        new ActionEntry<NavigationAction>(moveRight),
        new ActionEntry<NavigationAction>(moveDown), 
        new ActionEntry<NavigationAction>(moveLeft),
        new ActionEntry<NavigationAction>(moveCanvasCenterTo),
        new ActionEntry<NavigationAction>(moveCanvasCenterBy),
        new ActionEntry<NavigationAction>(moveImageCenterTo), 
        new ActionEntry<NavigationAction>(rotate), 
        new ActionEntry<NavigationAction>(zoomIn), 
        new ActionEntry<NavigationAction>(zoomInAtLocation),
        new ActionEntry<NavigationAction>(zoomOut),
        new ActionEntry<NavigationAction>(zoomOutAtLocation),
        new ActionEntry<NavigationAction>(zoomInToLayer),
        new ActionEntry<NavigationAction>(zoomInToLayerAtLocation),
        new ActionEntry<NavigationAction>(zoomOutToLayer),
        new ActionEntry<NavigationAction>(zoomOutToLayerAtLocation),
        new ActionEntry<NavigationAction>(zoomToBottom),
        new ActionEntry<NavigationAction>(toggleBottomZoom),
        new ActionEntry<NavigationAction>(zoomToMagnificationLevel),
        new ActionEntry<NavigationAction>(zoomToMagnificationIndex),
        new ActionEntry<NavigationAction>(zoomToMagnification),
        new ActionEntry<NavigationAction>(zoomToFitSlide),
        new ActionEntry<NavigationAction>(zoomToFitWidth),
        new ActionEntry<NavigationAction>(toggleZoomToFitSlide), 
        new ActionEntry<NavigationAction>(zLevelAbove), 
        new ActionEntry<NavigationAction>(zLevelBelow),
        new ActionEntry<NavigationAction>(zLevel), 
        new ActionEntry<NavigationAction>(zLevelIndex), 
        new ActionEntry<NavigationAction>(navigateToCanvasRoi),
        new ActionEntry<NavigationAction>(navigateToExactCanvasRoi),
        new ActionEntry<NavigationAction>(navigateToImageRoi),
        new ActionEntry<NavigationAction>(navigateToRawState),
        new ActionEntry<NavigationAction>(setViewport),
        new ActionEntry<NavigationAction>(navigateToLayer), 
        new ActionEntry<NavigationAction>(historyBackwards),
        new ActionEntry<NavigationAction>(historyForwards));
     
    /**
     * Holds exactly the move, zoom, z-level, ROI and history lists below, concatenated in that
     * order, 33 keys in all. It is a separate literal, not derived from them. Wrapping
     * Arrays.asList in unmodifiableList makes add, remove and set throw
     * UnsupportedOperationException. The raw ActionKey element type also holds the ParamKey keys,
     * which compiles only because each is an ActionKey.
     */
    public static final List<ActionKey> navigableActions = Collections.unmodifiableList(
        Arrays.asList(moveUp, moveLeft, moveDown, moveRight, moveCanvasCenterTo, moveCanvasCenterBy, 
            moveImageCenterTo, rotate, toggleBottomZoom, zoomIn, zoomInAtLocation, zoomOut, 
            zoomOutAtLocation, zoomInToLayer, zoomInToLayerAtLocation, zoomOutToLayer, 
            zoomOutToLayerAtLocation, zoomToBottom, zoomToMagnificationLevel, zoomToMagnificationIndex, 
            zoomToMagnification, zoomToFitSlide, zoomToFitWidth, toggleZoomToFitSlide, zLevelAbove, 
            zLevelBelow, zLevel, navigateToCanvasRoi, navigateToExactCanvasRoi, navigateToImageRoi, 
            navigateToRawState, historyBackwards, historyForwards));
    /**
     * Eight keys: the four directional moves, the three centering moves and rotate.
     */
    public static final List<ActionKey> moveActions = Collections.unmodifiableList(
        Arrays.asList(moveUp, moveLeft, moveDown, moveRight, moveCanvasCenterTo, moveCanvasCenterBy, 
            moveImageCenterTo, rotate));
    /**
     * Sixteen keys, from toggleBottomZoom through toggleZoomToFitSlide, in the same order they
     * take inside navigableActions.
     */
    public static final List<ActionKey> zoomActions = Collections.unmodifiableList(
        Arrays.asList(toggleBottomZoom, zoomIn, zoomInAtLocation, zoomOut, zoomOutAtLocation, 
            zoomInToLayer, zoomInToLayerAtLocation, zoomOutToLayer, zoomOutToLayerAtLocation, 
            zoomToBottom, zoomToMagnificationLevel, zoomToMagnificationIndex, zoomToMagnification, 
            zoomToFitSlide, zoomToFitWidth, toggleZoomToFitSlide));
    /**
     * Three keys: the step above, the step below and zLevel.
     */
    public static final List<ActionKey> zLevelActions = Collections.unmodifiableList(
        Arrays.asList(zLevelAbove, zLevelBelow, zLevel));
    /**
     * Four keys: the three MediaArea ROI keys and navigateToRawState.
     */
    public static final List<ActionKey> roiActions = Collections.unmodifiableList(
        Arrays.asList(navigateToCanvasRoi, navigateToExactCanvasRoi, navigateToImageRoi, 
            navigateToRawState));
    /**
     * Two keys, backwards before forwards, which also close navigableActions.
     */
    public static final List<ActionKey> historyActions = Collections.unmodifiableList(
        Arrays.asList(historyBackwards, historyForwards));
}

package com.quatetix.mscope.viewer.component.navigation;

import framework.ActionCollection;
import annotation.actions.ActionEntry;
import framework.ActionRef;
import annotation.actions.ActionSet;
import framework.ParameterActionEntry;
import framework.ParameterActionRef;
import framework.ParameterActionRefImpl;
import annotation.actions.PixelFormat;
import framework.SimpleActionEntry;
import framework.SimpleActionRef;
import annotation.actions.SlideLevel;
import framework.Tuple4;
import framework.ZLevel;

import com.quatetix.mscope.common.Disposable;
import com.quatetix.mscope.common.media.AnchorPosition;
import com.quatetix.mscope.common.media.MediaArea;
import com.quatetix.mscope.common.media.PixelLocation;
import com.quatetix.mscope.common.media.RelativeLocation;
import com.quatetix.mscope.common.media.Rotation;
import com.quatetix.mscope.commonviewer.common.actionng.ActionKey;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public enum NavigationAction {
    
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
    
    public static final ActionRef<NavigationAction> moveUp = 
        new SimpleActionRef<NavigationAction>(NavigationAction.MOVE_UP);
    public static final ActionRef<NavigationAction> moveDown = 
        new SimpleActionRef<NavigationAction>(NavigationAction.MOVE_DOWN); 
    public static final ActionRef<NavigationAction> moveLeft = 
        new SimpleActionRef<NavigationAction>(NavigationAction.MOVE_LEFT); 
    public static final ActionRef<NavigationAction> moveRight = 
        new SimpleActionRef<NavigationAction>(NavigationAction.MOVE_RIGHT); 
    public static final ParameterActionRef<RelativeLocation, NavigationAction> moveCanvasCenterTo = 
        new ParameterActionRefImpl<RelativeLocation, NavigationAction>(NavigationAction.MOVE_CANVAS_CENTER_TO); 
    public static final ParameterActionRef<AnchorPosition, NavigationAction> moveCanvasCenterBy = 
        new ParameterActionRefImpl<AnchorPosition, NavigationAction>(NavigationAction.MOVE_CANVAS_CENTER_BY); 
    public static final ParameterActionRef<RelativeLocation, NavigationAction> moveImageCenterTo = 
        new ParameterActionRefImpl<RelativeLocation, NavigationAction>(NavigationAction.MOVE_IMAGE_CENTER_TO); 
    public static final ParameterActionRef<Rotation, NavigationAction> rotate = 
        new ParameterActionRefImpl<Rotation, NavigationAction>(NavigationAction.ROTATE);
    public static final ActionRef<NavigationAction> rotationIncr = 
        new SimpleActionRef<NavigationAction>(NavigationAction.ROTATION_INCR); 
    public static final ActionRef<NavigationAction> rotationDecr =
        new SimpleActionRef<NavigationAction>(NavigationAction.ROTATION_DECR);
    public static final ActionRef<NavigationAction> toggleBottomZoom = 
        new SimpleActionRef<NavigationAction>(NavigationAction.TOGGLE_BOTTOM_ZOOM);
    public static final ActionRef<NavigationAction> zoomIn = 
        new SimpleActionRef<NavigationAction>(NavigationAction.ZOOM_IN);
    public static final ParameterActionRef<PixelLocation, NavigationAction> zoomInAtLocation = 
        new ParameterActionRefImpl<PixelLocation, NavigationAction>(NavigationAction.ZOOM_IN_AT_LOCATION); 
    public static final ActionRef<NavigationAction> zoomOut = 
        new SimpleActionRef<NavigationAction>(NavigationAction.ZOOM_OUT);
    public static final ParameterActionRef<PixelLocation, NavigationAction> zoomOutAtLocation = 
        new ParameterActionRefImpl<PixelLocation, NavigationAction>(NavigationAction.ZOOM_OUT_AT_LOCATION); 
    public static final ActionRef<NavigationAction> zoomInToLayer =
        new SimpleActionRef<NavigationAction>(NavigationAction.ZOOM_IN_TO_LAYER);
    public static final ParameterActionRef<PixelLocation, NavigationAction> zoomInToLayerAtLocation =
        new ParameterActionRefImpl<PixelLocation, NavigationAction>(
            NavigationAction.ZOOM_IN_TO_LAYER_AT_LOCATION); 
    public static final ActionRef<NavigationAction> zoomOutToLayer =
        new SimpleActionRef<NavigationAction>(NavigationAction.ZOOM_OUT_TO_LAYER);
    public static final ParameterActionRef<PixelLocation, NavigationAction> zoomOutToLayerAtLocation =
        new ParameterActionRefImpl<PixelLocation, NavigationAction>(
            NavigationAction.ZOOM_OUT_TO_LAYER_AT_LOCATION); 
    public static final ActionRef<NavigationAction> zoomToBottom = 
        new SimpleActionRef<NavigationAction>(NavigationAction.ZOOM_TO_BOTTOM);
    public static final ParameterActionRef<SlideLevel, NavigationAction> zoomToMagnificationLevel = 
        new ParameterActionRefImpl<SlideLevel, NavigationAction>(
            NavigationAction.ZOOM_TO_MAGNIFICATION_LEVEL); 
    public static final ParameterActionRef<Double, NavigationAction> zoomToMagnificationIndex = 
        new ParameterActionRefImpl<Double, NavigationAction>(
            NavigationAction.ZOOM_TO_MAGNIFICATION_INDEX); 
    public static final ParameterActionRef<Double, NavigationAction> zoomToMagnification = 
        new ParameterActionRefImpl<Double, NavigationAction>(
            NavigationAction.ZOOM_TO_MAGNIFICATION); 
    public static final ActionRef<NavigationAction> zoomToFitSlide = 
        new SimpleActionRef<NavigationAction>(NavigationAction.ZOOM_TO_FIT_SLIDE);
    public static final ActionRef<NavigationAction> zoomToFitWidth = 
        new SimpleActionRef<NavigationAction>(NavigationAction.ZOOM_TO_FIT_WIDTH);
    public static final ActionRef<NavigationAction> toggleZoomToFitSlide = 
        new SimpleActionRef<NavigationAction>(NavigationAction.TOGGLE_ZOOM_TO_FIT_SLIDE);
    public static final ActionRef<NavigationAction> zLevelAbove = 
        new SimpleActionRef<NavigationAction>(NavigationAction.Z_LEVEL_ABOVE);
    public static final ActionRef<NavigationAction> zLevelBelow = 
        new SimpleActionRef<NavigationAction>(NavigationAction.Z_LEVEL_BELOW);
    public static final ParameterActionRef<ZLevel, NavigationAction> zLevel = 
        new ParameterActionRefImpl<ZLevel, NavigationAction>(NavigationAction.Z_LEVEL); 
    public static final ParameterActionRef<Integer, NavigationAction> zLevelIndex = 
        new ParameterActionRefImpl<Integer, NavigationAction>(NavigationAction.Z_LEVEL_INDEX); 
    public static final ParameterActionRef<MediaArea, NavigationAction> navigateToExactCanvasRoi =
        new ParameterActionRefImpl<MediaArea, NavigationAction>(
            NavigationAction.NAVIGATE_TO_EXACT_CANVAS_ROI); 
    public static final ParameterActionRef<MediaArea, NavigationAction> navigateToCanvasRoi =
        new ParameterActionRefImpl<MediaArea, NavigationAction>(
            NavigationAction.NAVIGATE_TO_CANVAS_ROI); 
    public static final ParameterActionRef<MediaArea, NavigationAction> navigateToImageRoi =
        new ParameterActionRefImpl<MediaArea, NavigationAction>(
            NavigationAction.NAVIGATE_TO_IMAGE_ROI); 
    public static final ParameterActionRef<Tuple4<RelativeLocation, Double,
        Rotation, Integer>, NavigationAction> navigateToRawState =
            new ParameterActionRefImpl<Tuple4<RelativeLocation, Double,
                Rotation, Integer>, NavigationAction>(
                    NavigationAction.NAVIGATE_TO_RAW_STATE);
    public static final ParameterActionRef<AnchorPosition, NavigationAction> setViewport = 
        new ParameterActionRefImpl<AnchorPosition, NavigationAction>(
            NavigationAction.SET_VIEWPORT); 
    public static final ParameterActionRef<PixelFormat, NavigationAction> navigateToLayer = 
        new ParameterActionRefImpl<PixelFormat, NavigationAction>(
            NavigationAction.NAVIGATE_TO_LAYER); 
    public static final ActionRef<NavigationAction> historyBackwards = 
        new SimpleActionRef<NavigationAction>(NavigationAction.HISTORY_BACKWARDS);
    public static final ActionRef<NavigationAction> historyForwards = 
        new SimpleActionRef<NavigationAction>(NavigationAction.HISTORY_FORWARDS);
    
    static final ActionCollection<NavigationAction> allActions = new ActionSet<NavigationAction>(Disposable.NONE,
        (ActionEntry) new SimpleActionEntry<NavigationAction>(moveUp),
        (ActionEntry) new SimpleActionEntry<NavigationAction>(moveRight),
        (ActionEntry) new SimpleActionEntry<NavigationAction>(moveDown), 
        (ActionEntry) new SimpleActionEntry<NavigationAction>(moveLeft),
        (ActionEntry) new ParameterActionEntry<RelativeLocation, NavigationAction>(moveCanvasCenterTo),
        (ActionEntry) new ParameterActionEntry<AnchorPosition, NavigationAction>(moveCanvasCenterBy),
        (ActionEntry) new ParameterActionEntry<RelativeLocation, NavigationAction>(moveImageCenterTo), 
        (ActionEntry) new ParameterActionEntry<Rotation, NavigationAction>(rotate), 
        (ActionEntry) new SimpleActionEntry<NavigationAction>(zoomIn), 
        (ActionEntry) new ParameterActionEntry<PixelLocation, NavigationAction>(zoomInAtLocation),
        (ActionEntry) new SimpleActionEntry<NavigationAction>(zoomOut),
        (ActionEntry) new ParameterActionEntry<PixelLocation, NavigationAction>(zoomOutAtLocation),
        (ActionEntry) new SimpleActionEntry<NavigationAction>(zoomInToLayer),
        (ActionEntry) new ParameterActionEntry<PixelLocation, NavigationAction>(zoomInToLayerAtLocation),
        (ActionEntry) new SimpleActionEntry<NavigationAction>(zoomOutToLayer),
        (ActionEntry) new ParameterActionEntry<PixelLocation, NavigationAction>(zoomOutToLayerAtLocation),
        (ActionEntry) new SimpleActionEntry<NavigationAction>(zoomToBottom),
        (ActionEntry) new SimpleActionEntry<NavigationAction>(toggleBottomZoom),
        (ActionEntry) new ParameterActionEntry<SlideLevel, NavigationAction>(zoomToMagnificationLevel),
        (ActionEntry) new ParameterActionEntry<Double, NavigationAction>(zoomToMagnificationIndex),
        (ActionEntry) new ParameterActionEntry<Double, NavigationAction>(zoomToMagnification),
        (ActionEntry) new SimpleActionEntry<NavigationAction>(zoomToFitSlide),
        (ActionEntry) new SimpleActionEntry<NavigationAction>(zoomToFitWidth),
        (ActionEntry) new SimpleActionEntry<NavigationAction>(toggleZoomToFitSlide), 
        (ActionEntry) new SimpleActionEntry<NavigationAction>(zLevelAbove), 
        (ActionEntry) new SimpleActionEntry<NavigationAction>(zLevelBelow),
        (ActionEntry) new ParameterActionEntry<ZLevel, NavigationAction>(zLevel), 
        (ActionEntry) new ParameterActionEntry<Integer, NavigationAction>(zLevelIndex), 
        (ActionEntry) new ParameterActionEntry<MediaArea, NavigationAction>(navigateToCanvasRoi),
        (ActionEntry) new ParameterActionEntry<MediaArea, NavigationAction>(navigateToExactCanvasRoi),
        (ActionEntry) new ParameterActionEntry<MediaArea, NavigationAction>(navigateToImageRoi),
        (ActionEntry) new ParameterActionEntry<Tuple4<RelativeLocation, Double, Rotation, Integer>, 
            NavigationAction>(navigateToRawState),
        (ActionEntry) new ParameterActionEntry<AnchorPosition, NavigationAction>(setViewport),
        (ActionEntry) new ParameterActionEntry<PixelFormat, NavigationAction>(navigateToLayer), 
        (ActionEntry) new SimpleActionEntry<NavigationAction>(historyBackwards),
        (ActionEntry) new SimpleActionEntry<NavigationAction>(historyForwards));
     
    public static final List<ActionKey> navigableActions = Collections.unmodifiableList(
        Arrays.asList(moveUp, moveLeft, moveDown, moveRight, moveCanvasCenterTo, moveCanvasCenterBy, 
            moveImageCenterTo, rotate, toggleBottomZoom, zoomIn, zoomInAtLocation, zoomOut, 
            zoomOutAtLocation, zoomInToLayer, zoomInToLayerAtLocation, zoomOutToLayer, 
            zoomOutToLayerAtLocation, zoomToBottom, zoomToMagnificationLevel, zoomToMagnificationIndex, 
            zoomToMagnification, zoomToFitSlide, zoomToFitWidth, toggleZoomToFitSlide, zLevelAbove, 
            zLevelBelow, zLevel, navigateToCanvasRoi, navigateToExactCanvasRoi, navigateToImageRoi, 
            navigateToRawState, historyBackwards, historyForwards));
    public static final List<ActionKey> moveActions = Collections.unmodifiableList(
        Arrays.asList(moveUp, moveLeft, moveDown, moveRight, moveCanvasCenterTo, moveCanvasCenterBy, 
            moveImageCenterTo, rotate));
    public static final List<ActionKey> zoomActions = Collections.unmodifiableList(
        Arrays.asList(toggleBottomZoom, zoomIn, zoomInAtLocation, zoomOut, zoomOutAtLocation, 
            zoomInToLayer, zoomInToLayerAtLocation, zoomOutToLayer, zoomOutToLayerAtLocation, 
            zoomToBottom, zoomToMagnificationLevel, zoomToMagnificationIndex, zoomToMagnification, 
            zoomToFitSlide, zoomToFitWidth, toggleZoomToFitSlide));
    public static final List<ActionKey> zLevelActions = Collections.unmodifiableList(
        Arrays.asList(zLevelAbove, zLevelBelow, zLevel));
    public static final List<ActionKey> roiActions = Collections.unmodifiableList(
        Arrays.asList(navigateToCanvasRoi, navigateToExactCanvasRoi, navigateToImageRoi, 
            navigateToRawState));
    public static final List<ActionKey> historyActions = Collections.unmodifiableList(
        Arrays.asList(historyBackwards, historyForwards));
}

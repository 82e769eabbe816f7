/*
 * Lists the per-media navigation parameters and pairs each with a typed entry and default value.
 * PARAMETER_SET collects all eight entries and serves as the media codec in NavigationComponent
 * and as NavigationState's schema. NAVIGATED and the three INITIAL_ entries act as control values
 * that NavigationState consults when other keys are written. VIRTUAL_LAYER, CENTER, ROTATION and
 * VIEWPORT describe the view itself.
 */
package com.quatetix.mscope.viewer.component.navigation;

import annotation.actions.Parameter;
import annotation.actions.ParameterEntries;
import annotation.actions.ParameterSet;
import annotation.actions.ParameterSetImpl;
import annotation.actions.PixelFormat;
import annotation.actions.TypedParameter;
import annotation.actions.VirtualImageBuilder;

import com.quatetix.mscope.common.media.AnchorPosition;
import com.quatetix.mscope.common.media.RelativeLocation;
import com.quatetix.mscope.common.media.Rotation;

/**
 * The parameters the navigation component manages.
 */
public enum NavigationParameter {
    /** Whether or not this slide has been navigated already */
    NAVIGATED,
    /** Initial rmi parameter used for this slide */
    INITIAL_RMI,
    /** Initial zlevel index parameter used for this slide */
    INITIAL_ZLEVEL_INDEX,
    /** Initial center parameter used for this slide */
    INITIAL_CENTER,
    /** Virtual layer: ZLevel and magnification level */
    VIRTUAL_LAYER,
    /** Center location */
    CENTER,
    /** Rotation */
    ROTATION,
    /** Viewport size */
    VIEWPORT;
    /**
     * These are the values the INITIAL_ entries report until set; the z-level index default is -1.
     */
    public static final Double DEFAULT_RMI = 0.0;
    public static final Integer DEFAULT_ZLEVEL_INDEX = -1;
    /**
     * The centre defaults to the middle of the image, (0.5, 0.5) in relative coordinates;
     * CENTER_LOCATION is the same instance, and ViewportClampAction returns it when the image fits
     * inside the viewport.
     */
    public static final RelativeLocation DEFAULT_CENTER = new RelativeLocation(0.5, 0.5);
    public static final RelativeLocation CENTER_LOCATION = DEFAULT_CENTER;
    public static final AnchorPosition DEFAULT_VIEWPORT = new AnchorPosition();
    public static final Rotation DEFAULT_ROTATION = Rotation.NONE;
    /**
     * NavigationState compares keys by identity, so each entry must be used as this exact object.
     */
    static final TypedParameter.Entry<Boolean, NavigationParameter> NAVIGATED_KEY =
            new ParameterEntries.EntryImpl<Boolean, NavigationParameter>(NAVIGATED, false);
    static final TypedParameter.Entry<Double, NavigationParameter> INITIAL_RMI_KEY =
            new ParameterEntries.EntryImpl<Double, NavigationParameter>(INITIAL_RMI, DEFAULT_RMI);
    static final TypedParameter.Entry<RelativeLocation, NavigationParameter> INITIAL_CENTER_KEY =
            new ParameterEntries.EntryImpl<RelativeLocation, NavigationParameter>(INITIAL_CENTER, CENTER_LOCATION);
    static final TypedParameter.Entry<Integer, NavigationParameter> INITIAL_ZLEVEL_INDEX_KEY =
            new ParameterEntries.EntryImpl<Integer, NavigationParameter>(INITIAL_ZLEVEL_INDEX,
                                                                        DEFAULT_ZLEVEL_INDEX);
    /**
     * Defaults to VirtualImageBuilder.DEFAULT_FORMAT, which NavigationState and the slide-change
     * handler treat as no layer chosen yet.
     */
    public static final TypedParameter.Entry<PixelFormat, NavigationParameter> VIRTUAL_LAYER_KEY =
            new ParameterEntries.EntryImpl<PixelFormat, NavigationParameter>(VIRTUAL_LAYER,
                                                                          VirtualImageBuilder.DEFAULT_FORMAT);
    public static final TypedParameter.Entry<RelativeLocation, NavigationParameter> CENTER_KEY =
            new ParameterEntries.EntryImpl<RelativeLocation, NavigationParameter>(CENTER, CENTER_LOCATION);
    public static final TypedParameter.Entry<Rotation, NavigationParameter> ROTATION_KEY =
            new ParameterEntries.EntryImpl<Rotation, NavigationParameter>(ROTATION, DEFAULT_ROTATION);
    public static final TypedParameter.Entry<AnchorPosition, NavigationParameter> VIEWPORT_KEY =
            new ParameterEntries.EntryImpl<AnchorPosition, NavigationParameter>(VIEWPORT, DEFAULT_VIEWPORT);
    /** The names NavigationOps, the codecs and the snapshots read the virtual layer, centre and viewport under. */
    public static final TypedParameter.Entry<PixelFormat, NavigationParameter> PIXEL_FORMAT = VIRTUAL_LAYER_KEY;
    /**
     * The aliases are the same entry objects, so identity checks against either name match.
     */
    public static final TypedParameter.Entry<RelativeLocation, NavigationParameter> LOCATION = CENTER_KEY;
    public static final TypedParameter.Entry<AnchorPosition, NavigationParameter> VIEWPORT_SIZE = VIEWPORT_KEY;
    /**
     * All eight entries are included, in the same order as the enum constants.
     */
    public static final ParameterSet<NavigationParameter> PARAMETER_SET =
            new ParameterSetImpl<NavigationParameter>(new Parameter[] {NAVIGATED_KEY, INITIAL_RMI_KEY,
                                                         INITIAL_ZLEVEL_INDEX_KEY,
                                                         INITIAL_CENTER_KEY, VIRTUAL_LAYER_KEY,
                                                         CENTER_KEY, ROTATION_KEY, VIEWPORT_KEY});

}

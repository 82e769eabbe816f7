package com.quatetix.mscope.viewer.component.navigation.planar.anchor;

import annotation.actions.ParameterSetImpl;
import annotation.actions.ParameterEntries;
import annotation.actions.Parameter;
import annotation.actions.ParameterSet;
import annotation.actions.TypedParameter;

import com.quatetix.mscope.common.media.PixelLocation;

/**
 *	Parameter class for the anchor state storing.
 */
public enum AnchorModeParameter {

    /** Parameter for defining the mode of anchoring */
    ANCHOR_MODE,
    
    /** Parameter for defining the a point used as an anchor position for scrolling */
    ANCHOR_POSITION;
    
    public final static TypedParameter.Entry<Boolean, AnchorModeParameter> anchorModeFlag;
    public final static TypedParameter.Entry<PixelLocation, AnchorModeParameter> anchorPositionParam;
    public final static ParameterSet<AnchorModeParameter> parameters;
    // Used to initialize the anchor position as a default value
    private final static PixelLocation origin = new PixelLocation(0, 0);        
    
    static {
        anchorModeFlag = new ParameterEntries.EntryImpl<Boolean, AnchorModeParameter>(AnchorModeParameter.ANCHOR_MODE, false);
        anchorPositionParam = new ParameterEntries.EntryImpl<PixelLocation, AnchorModeParameter>(AnchorModeParameter.ANCHOR_POSITION, origin);
        
        parameters = new ParameterSetImpl<AnchorModeParameter>(
        		                        new Parameter[] { anchorModeFlag, anchorPositionParam });
    }
}

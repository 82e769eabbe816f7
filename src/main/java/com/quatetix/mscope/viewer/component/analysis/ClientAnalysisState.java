package com.quatetix.mscope.viewer.component.analysis;

/**
 * The state of an analysis as the viewer knows it; {@link #NONE} before it is requested.
 */
public enum ClientAnalysisState
{
    NONE
}

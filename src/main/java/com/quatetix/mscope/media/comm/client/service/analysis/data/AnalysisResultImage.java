package com.quatetix.mscope.media.comm.client.service.analysis.data;

/**
 * An image an analysis produced, as the analysis service lists it.
 */
public class AnalysisResultImage
{
}

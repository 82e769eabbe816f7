package com.quatetix.mscope.analysis.api.dto;

import java.io.Serializable;

/**
 * An image an analysis produced.
 */
public class AnalysisResultImageDto
        implements Serializable
{
    private static final long serialVersionUID = 1L;
}

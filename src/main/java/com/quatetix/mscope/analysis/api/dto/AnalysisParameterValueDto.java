package com.quatetix.mscope.analysis.api.dto;

import java.io.Serializable;

/**
 * The value of a parameter an analysis was run with.
 */
public class AnalysisParameterValueDto
        implements Serializable
{
    private static final long serialVersionUID = 1L;
}

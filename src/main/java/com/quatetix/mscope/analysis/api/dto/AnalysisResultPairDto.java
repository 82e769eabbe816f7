package com.quatetix.mscope.analysis.api.dto;

import java.io.Serializable;

/**
 * A named value an analysis produced.
 */
public class AnalysisResultPairDto
        implements Serializable
{
    private static final long serialVersionUID = 1L;
}

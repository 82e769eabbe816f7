package com.quatetix.mscope.viewer.component.analysis;

/**
 * An analysis algorithm a server offers; {@link #NONE} while none is chosen.
 */
public final class AnalysisAlgorithm
{
    public static final AnalysisAlgorithm NONE = new AnalysisAlgorithm();

    private AnalysisAlgorithm()
    {
    }
}

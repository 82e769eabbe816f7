package com.quatetix.mscope.viewer.component.analysis;

/**
 * The status of the retrieval of a result image's content.
 */
public enum ImageRetrievalStatus
{
}

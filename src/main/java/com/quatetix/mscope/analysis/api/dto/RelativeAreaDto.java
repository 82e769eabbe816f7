package com.quatetix.mscope.analysis.api.dto;

import java.io.Serializable;

/**
 * The area of a slide an analysis covers, relative to the slide.
 */
public class RelativeAreaDto
        implements Serializable
{
    private static final long serialVersionUID = 1L;
}

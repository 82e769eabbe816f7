package com.quatetix.mscope.common.media;

/**
 * The kinds of secondary image a slide file may hold besides its pyramid.
 */
public enum SubImageType {
	MACRO, LABEL
}

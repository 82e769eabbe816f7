package com.quatetix.mscope.ems.imaging.virtual;

import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.common.media.SubImageType;

import java.util.Collection;

/**
 * An image that carries sub-images besides the slide, such as the label and the macro image.
 */
public interface Loadable {

	VirtualSubImage getSubImage(SubImageType type) throws IllegalArgumentException, MScopeException;

	Collection<SubImageType> getSubImageTypes();
}

package com.quatetix.mscope.ems.imaging.virtual.type.vsi;

import com.quatetix.mscope.common.media.MScopeException;

/**
 * A region of a VSI image scanned apart from its overview, at a higher
 * magnification.
 */
public interface VsiSubImage extends VsiImagePart {

  VsiLayer getLayer();

  long getByteSize() throws MScopeException;
}

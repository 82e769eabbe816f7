package com.quatetix.mscope.ems.imaging.virtual.type.vsi;

import com.quatetix.mscope.common.media.MScopeException;

import java.io.IOException;

/**
 * A part of a VSI image (a layer or a sub-image) whose tiles can be read
 * only while it is active.
 */
public interface VsiImagePart {

  void activate() throws MScopeException, IOException;

  void deactivate();

  boolean isActive();
}

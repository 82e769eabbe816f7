package com.quatetix.mscope.ems.imaging.virtual.type.vsi;

import com.quatetix.mscope.common.media.MScopeException;

import java.io.IOException;
import java.util.List;

/**
 * The images of a VSI file: the overview, which covers the whole scanned
 * area, and the sub-images of smaller regions.
 */
public interface VsiVolume {

  VsiLayer getOverview();

  List<VsiSubImage> getSubImages();

  /** The overview and the sub-images. */
  List<VsiImagePart> getAllImages();

  void activateAll() throws IOException, MScopeException;

  void deactivateAll() throws IOException;

  /** The size in bytes of the image, as the VSI file states it. */
  long getStoredSize();
}

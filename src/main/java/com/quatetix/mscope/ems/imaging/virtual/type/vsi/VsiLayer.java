package com.quatetix.mscope.ems.imaging.virtual.type.vsi;

import annotation.actions.ImageGeometry;

import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.ems.imaging.virtual.VirtualLevel;

import java.io.IOException;

/**
 * A pyramid of levels read from a VSI image: a stack of the image
 * collection, stored in the VSI file itself or in a file of its data
 * directory.
 */
public interface VsiLayer extends VsiImagePart {

  /** The stack number of this layer. */
  int getIndex();

  /** The origin, scaling and size of this layer. */
  ImageGeometry getBounds();

  /** The objective magnification of this layer, 0 when not known. */
  double getMagnification();

  /** The size of a pixel of the full resolution level. */
  double getPixelScale();

  /** The number of bytes that hold the pixels of this layer. */
  long getDataSize() throws MScopeException;

  int getLevelCount();

  VirtualLevel getLevel(int level) throws IOException;

  /** Opens the file(s) that hold the pixels; a layer read from the VSI file itself has none. */
  default void open() throws MScopeException, IOException {
  }

  default void close() {
  }
}

package com.quatetix.mscope.ems.imaging.virtual.type.vsi;

/**
 * An image stored within the VSI file: where its pixels lie and its size.
 */
public interface VsiImageEntry {

  long getOffset();

  long getLength();

  long getWidth();

  long getHeight();
}

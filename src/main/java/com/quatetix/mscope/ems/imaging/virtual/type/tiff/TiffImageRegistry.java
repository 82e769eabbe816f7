package com.quatetix.mscope.ems.imaging.virtual.type.tiff;

import annotation.actions.LabelMacroTiffImage;
import annotation.actions.LabelTiffImage;
import annotation.actions.PanoptiqTiffFormat;
import annotation.actions.TiffImageVariant;

import java.util.Arrays;
import java.util.List;

/**
 * Tells the TIFF-based slide formats apart by the directories of the file, and makes the reader of the format.
 */
public final class TiffImageRegistry
{
  /**
   * Recognises one TIFF-based format and makes its reader.
   */
  public abstract static class Factory
  {
    /** Whether the file with these directories is of this format. */
    public abstract boolean accepts(Iterable<TIFFDirectory2GB> dirs);

    protected abstract TiffImage createImage();
  }

  private static final List<Factory> FACTORIES = Arrays.asList(PanoptiqTiffFormat.detector,
      LabelMacroTiffImage.FACTORY, LabelTiffImage.DETECTOR, TiffImageVariant.DETECTOR);

  private TiffImageRegistry()
  {
  }

  /**
   * The reader of the format of a TIFF file with these directories (only the first may be given), not opened yet.
   * A file that no format claims is read as plain tiled TIFF when its first page is tiled; else null.
   */
  public static TiffImage createImage(Iterable<TIFFDirectory2GB> dirs)
  {
    for (Factory factory : FACTORIES)
      if (factory.accepts(dirs))
        return factory.createImage();
    return dirs.iterator().next().hasTag(322) ? new TiffImageVariant() : null;
  }
}

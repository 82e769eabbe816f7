package com.quatetix.mscope.ems.imaging.virtual.type.vsi;

import java.io.File;

/**
 * The files of a VSI image: the pyramids of its stacks lie in the data
 * directory next to it, <code>_&lt;name&gt;_/stack&lt;n&gt;/</code>.
 */
public final class VsiFiles {

  private VsiFiles ()
  {
  }

  /** The path of the data directory of a VSI file. */
  public static String getDataDirectory (File vsiFile)
  {
    String name = vsiFile.getName();
    int dot = name.lastIndexOf('.');
    if (dot > 0)
      name = name.substring(0, dot);
    return new File(vsiFile.getAbsoluteFile().getParentFile(), "_" + name + "_").getPath();
  }
}

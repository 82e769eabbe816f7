/*
 * Builds an EtsImage delegate from the sub-image geometry and hands it to the SubImage base. Also
 * finds the frame's ETS file in the stack folder of a base file's data directory, trying a short
 * list of file names.
 */
package annotation.actions;

import com.quatetix.mscope.ems.imaging.virtual.type.olympus.ets.EtsImage;
import com.quatetix.mscope.ems.imaging.virtual.type.vsi.VsiFiles;

import java.io.File;

/**
 * The <code>EtsSubImage</code> is a sub-image whose data is read from an
 * ETS file in the stack directory rather than from a WTP file.
 */
public class EtsSubImage extends SubImage {
  /**
   * findEtsFile tries these in order, so frame_t.ets wins over frame_t_0.ets when both exist.
   */
  static final String [] frameSuffixes = new String [] { "", "_0" };

// CONSTRUCTOR

  protected EtsSubImage (ImageGeometry imageGeometry, int iScaleFactor, double nPredominantFactor, File imageFile)
  {
    super(imageGeometry, iScaleFactor, nPredominantFactor);

    EtsImage etsImage = new EtsImage();
    // The delegate takes an integer factor, so the factor is rounded; 2.6 becomes 3.
    etsImage.setPredominantFactor((int) Math.round(nPredominantFactor));
    // This needs the bounds set by super, so it must come after that call; the delegate gets the
    // mean of the two axis scales.
    etsImage.setScale((getBounds().getScaleX() + getBounds().getScaleY())/2.0);
    etsImage.setDimensions(imageGeometry.getWidth(), imageGeometry.getHeight());
    etsImage.setFile(imageFile);
    setDelegate(etsImage);
  }

// STATIC METHODS

  protected static File findEtsFile (File baseFile, int frameIndex)
  {
    // Builds dataDir/stack<frameIndex>/frame_t<suffix>.ets for each suffix and returns the first
    // that exists, or null when none does; frame 2 checks stack2/frame_t.ets, then
    // stack2/frame_t_0.ets.
    File frameFile = null;
    for (String suffix : frameSuffixes) {
      StringBuffer baseDirBuffer = new StringBuffer(VsiFiles.getDataDirectory(baseFile));
      baseDirBuffer.append("/").append("stack").append(frameIndex).append("/");
      baseDirBuffer.append("frame_t").append(suffix).append(".ets");
      frameFile = new File(baseDirBuffer.toString());
      if (frameFile.exists())
        break;

      frameFile = null;
    }

    return frameFile;
  }
}

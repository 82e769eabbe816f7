/*
 * Sub-image whose data is read through a WtpImage delegate configured from the geometry; also
 * finds the single WTP frame file of a stack.
 */
package annotation.actions;

import com.quatetix.mscope.ems.imaging.virtual.type.vsi.VsiFiles;

import java.io.File;

class WtpSubImage extends SubImage {

// CONSTRUCTOR

 	protected WtpSubImage (ImageGeometry imageGeometry, int scaleFactor, double predominantFactor,
    File wtpImageFile)
  {
    super(imageGeometry, scaleFactor, predominantFactor);

    SubImageDelegate wtpImage = new WtpImage();
    // The delegate gets the rounded factor and the mean axis scale, the same way EtsSubImage sets
    // up its delegate.
    wtpImage.setPredominantFactor((int) Math.round(predominantFactor));
    wtpImage.setScale((getBounds().getScaleX() + getBounds().getScaleY())/2.0);
    wtpImage.setFile(wtpImageFile);
    setDelegate(wtpImage);
  }

// STATIC METHODS

  static protected File findWtpFile (File baseFile, int frameIndex)
  {
    // Checks only dataDir/stack<frameIndex>/frame_t.wtp and returns null when that file is absent.
    StringBuffer baseDirBuffer = new StringBuffer(VsiFiles.getDataDirectory(baseFile));
    baseDirBuffer.append("/").append("stack").append(frameIndex).append("/");
    baseDirBuffer.append("frame_t.wtp");
    File frameFile = new File(baseDirBuffer.toString());
    return frameFile.exists() ? frameFile : null;
  }
}

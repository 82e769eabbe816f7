package annotation.actions;

import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.ems.imaging.virtual.VirtualLevel;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * The <code>SubImage</code> class is a VSI layer backed by a sub-file of
 * the image's stack directory, either an ETS or a WTP file.  The work of
 * reading that file is handed to a delegate.
 */
public abstract class SubImage extends VsiBaseLayer {
  private SubImageDelegate delegate;
// CONSTRUCTOR

  public SubImage (ImageGeometry imageGeometry, int scaleFactor, double predominantFactor)
  { super(imageGeometry, scaleFactor, predominantFactor); }

  protected void setDelegate (SubImageDelegate delegate)
  { this.delegate = delegate; }

// BASE IMPLEMENTATION

  @Override
  public void open () throws MScopeException, IOException {
    super.open();
    try {
      delegate.open();
    } catch (FileNotFoundException e) {
      throw new MScopeException("WTP file does not exist", e);
    }
  }

  @Override
  public void close ()
  {
    super.close();
    try {
      delegate.close();
    } catch (Exception e) {
      throw new RuntimeException("Unable to close WTP sub-image", e);
    }
  }

  @Override
  public long getDataSize () throws MScopeException
  { return delegate.getDataSize(); }

  @Override
  public int getLevelCount ()
  { return delegate.getLevelCount(); }

  @Override
  public VirtualLevel getLevel (int requestedLevel) throws IOException
  { return delegate.getLevel(requestedLevel); }

  public static SubImage create (ImageGeometry imageGeometry, int scaleFactor,
                                 double predominantFactor, File baseFile)
  {
    File etsFile = EtsSubImage.findEtsFile(baseFile, scaleFactor);
    if (etsFile != null) {
      return new EtsSubImage(imageGeometry, scaleFactor, predominantFactor, etsFile);
    }

    throw new IllegalArgumentException("Cannot find valid sub-file for the given parameters");
  }
}

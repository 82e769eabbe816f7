package annotation.actions;

import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.ems.imaging.virtual.VirtualLevel;

import java.io.File;
import java.io.IOException;

/**
 * Reads the pyramid of a {@link SubImage} from its file in the stack
 * directory of a VSI image.
 */
public interface SubImageDelegate {

  void setFile (File file);

  /** The objective magnification, rounded. */
  void setPredominantFactor (int predominantFactor);

  /** The size of a pixel of the full resolution level. */
  void setScale (double scale);

  void open () throws MScopeException, IOException;

  void close () throws IOException;

  long getDataSize () throws MScopeException;

  int getLevelCount ();

  VirtualLevel getLevel (int level) throws IOException;
}

package annotation.actions;

import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.ems.imaging.virtual.type.tiff.TiffImageRegistry;
import com.quatetix.mscope.ems.imaging.virtual.type.tiff.TiffImage;
import com.quatetix.mscope.ems.imaging.virtual.util.VirtualImageUtils;

import java.util.regex.Pattern;

/**
 * Plain tiled TIFF slide, signed by its maker in the Artist tag: the tiled pages are the
 * levels of the pyramid, largest first.
 */
public class TiffImageVariant extends TiffImage
{
  /** Any maker named in the Artist tag */
  private static final Pattern ARTIST_PATTERN = Pattern.compile("\\S");

  public static final TiffImageRegistry.Factory DETECTOR = new TiffImageVariantDetector();

  static Pattern pattern()
  {
    return ARTIST_PATTERN;
  }

  @Override
  public String getTypeName() throws MScopeException
  {
    return VirtualImageUtils.ImageType.STANDARD.getDisplayName();
  }

  @Override
  public String getImageType() throws MScopeException
  {
    return VirtualImageUtils.ImageType.STANDARD.getId();
  }
}

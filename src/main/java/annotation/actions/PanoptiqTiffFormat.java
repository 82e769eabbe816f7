package annotation.actions;

import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.ems.imaging.virtual.type.tiff.TIFFDirectory2GB;
import com.quatetix.mscope.ems.imaging.virtual.type.tiff.TiffImage;
import com.quatetix.mscope.ems.imaging.virtual.type.tiff.TiffTileImage;
import com.quatetix.mscope.ems.imaging.virtual.type.tiff.TiffImageRegistry;
import com.quatetix.mscope.ems.imaging.virtual.util.VirtualImageUtils;
import com.sun.media.jai.codec.SeekableStream;
import com.sun.media.jai.codec.TIFFField;

import java.awt.image.renderable.ParameterBlock;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * Panoptiq is distributing TIFF files in an otherwise standard format which
 * includes the tag 270 in which magnification ("AppMag = x"),
 * microns per pixel ("MPP = x"), and other attributes are saved.
 */
public class PanoptiqTiffFormat extends TiffImage {
  private static final Logger LOG = Logger.getLogger(PanoptiqTiffImage.class);
  private static final Pattern panoptiqPattern = Pattern.compile("^Panoptiq.*", Pattern.CASE_INSENSITIVE);
  private static final Pattern appMagPattern = Pattern.compile(".*AppMag = ([\\d]+).*", Pattern.CASE_INSENSITIVE);
  
  public static TiffImageRegistry.Factory detector = new TiffImageRegistry.Factory() {
    @Override
    public boolean accepts(Iterable<TIFFDirectory2GB> dirs) {
      Iterator<TIFFDirectory2GB> iter = dirs.iterator();
      if (iter.hasNext()) {
        TIFFDirectory2GB tiffDirectory = iter.next();

        TIFFField pgNm = tiffDirectory.getField(270);
        if (pgNm != null) {
          return panoptiqPattern.matcher(pgNm.getAsString(0)).matches();
        }
      }
      return false;
    }

    @Override
    protected TiffImage createImage() {
      return new PanoptiqTiffFormat();
    }
  };

  @Override
  public TiffTileImage createTileImage(TIFFDirectory2GB tiffDirectory, int pageIndex,
      int pageCount, ParameterBlock pb, SeekableStream in) {
    if (pageIndex == 0) {
      // Magnification is read from the first directory
      readMagnification(tiffDirectory);
    }

    return new PanoptiqTiffImage(in, pageIndex, pageCount,
        tiffDirectory, pb);
  }

  /**
   * Try to read the magnification tag from the TIFF directory. This will be
   * put in the magnification field of the parent class.
   */
  private void readMagnification(TIFFDirectory2GB tiffDirectory) {
    TIFFField pgNm = tiffDirectory.getField(270);
    if (pgNm != null) {

      // If it's a pgNm field, then it contains an M (=magnification) field,
      // which is interesting for us.
      Matcher matcher = appMagPattern.matcher(pgNm.getAsString(0));
      if (matcher.matches()) {
        try {
          setMagnification(Integer.parseInt(matcher.group(1)));
        } catch (NumberFormatException e) {
          LOG.warn("Could not read magnification value from " + pgNm.getAsString(0));
        }
      } else {
        LOG.info("Could not find magnification value in " + pgNm.getAsString(0));
      }
    }
  }

	@Override
	public String getImageType() throws MScopeException {
		return VirtualImageUtils.ImageType.PANOPTIQ.getId();
	}

	@Override
	public String getTypeName() throws MScopeException {
		return VirtualImageUtils.ImageType.PANOPTIQ.getDisplayName();
	}
}

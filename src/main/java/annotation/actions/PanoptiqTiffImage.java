package annotation.actions;

import com.quatetix.mscope.ems.imaging.virtual.type.tiff.TIFFDirectory2GB;
import com.quatetix.mscope.ems.imaging.virtual.type.tiff.TiffTileImage;
import com.sun.media.jai.codec.SeekableStream;
import com.sun.media.jai.codec.TIFFField;

import java.awt.image.renderable.ParameterBlock;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * Panoptiq is distributing TIFF files in an otherwise standard format which
 * includes the tag 270 in which magnification ("AppMag = x"),
 * microns per pixel ("MPP = x"), and other attributes are saved.
 */
class PanoptiqTiffImage extends TiffTileImage {
  private static final Logger log = Logger.getLogger(PanoptiqTiffImage.class);
  private static final Pattern mppPattern = Pattern.compile(".*MPP = ([\\d\\.]+).*", Pattern.CASE_INSENSITIVE);
  
  PanoptiqTiffImage(SeekableStream in, int pageIndex, int pageCount,
      TIFFDirectory2GB tiffDirectory, ParameterBlock pb) {
      super(in, pageIndex, pageCount, tiffDirectory, pb);
  }

  @Override
  protected void readMicronsPerPixel(TIFFDirectory2GB tiffDirectory, int level) {
    TIFFField pgNm = tiffDirectory.getField(270);
    if (pgNm != null) {
      // If it's a pgNm field, then it contains an MPP (= microns per pixel)
      // field.
      Matcher matcher = mppPattern.matcher(pgNm.getAsString(0));
      if (matcher.matches()) {
        try {
          setPixelSize(Double.parseDouble(matcher.group(1)) * (1 << level));
        } catch (NumberFormatException e) {
          log.warn("Could not read MPP value from " + pgNm.getAsString(0));
        }
      } else {
        log.info("Could not find MPP value in " + pgNm.getAsString(0));
      }
    }
  }
}

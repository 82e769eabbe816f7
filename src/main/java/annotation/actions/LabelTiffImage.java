/*
 * A TIFF image type that sets apart the page whose description starts with "Label" as a label
 * sub-image and leaves every other page to the TiffImage page handling. getPageType marks such a
 * page with -1, addPage turns that mark into a LabelImage, and getSubImage and getSubImageTypes
 * offer the label only once such a page was read. LabelTiffImageDetector uses LABEL_PATTERN to
 * choose this type for a file.
 */
package annotation.actions;

import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.common.media.SubImageType;
import com.quatetix.mscope.ems.imaging.virtual.Loadable;
import com.quatetix.mscope.ems.imaging.virtual.VirtualSubImage;
import com.quatetix.mscope.ems.imaging.virtual.type.tiff.TIFFDirectory2GB;
import com.quatetix.mscope.ems.imaging.virtual.type.tiff.TiffImageRegistry;
import com.quatetix.mscope.ems.imaging.virtual.type.tiff.TiffImage;
import com.quatetix.mscope.ems.imaging.virtual.type.tiff.TiffTileImage;
import com.quatetix.mscope.ems.imaging.virtual.util.VirtualImageUtils;
import com.sun.media.jai.codec.TIFFField;

import java.awt.image.renderable.ParameterBlock;
import java.util.Collection;
import java.util.Collections;
import java.util.regex.Pattern;

/**
 * Bioimagene (Ventana iScan) TIFF slide: the XMP packet of the first page (tag 700) holds an
 * iScan element; the tiled pages are the pyramid, the page described "Label" is the label image.
 */
public class LabelTiffImage extends TiffImage implements Loadable
{
  /**
   * The word boundary after "iScan" matches "<iScan>" or "<iScan attr=...>" but not "<iScanner".
   */
  private static final Pattern LABEL_PATTERN = Pattern.compile("<iScan\\b");

  public static final TiffImageRegistry.Factory DETECTOR = new LabelTiffImageDetector();

  /**
   * Null until addPage meets a label page; if more than one page starts with "Label", the last one
   * read replaces the earlier ones.
   */
  private LabelImage labelImage;

  static Pattern labelPattern()
  {
    return LABEL_PATTERN;
  }

  @Override
  protected int getPageType(TIFFDirectory2GB dir, int idx)
  {
    // 270 = image description tag
    TIFFField description = dir.getField(270);
    // Only the first value of the description is checked, and the prefix test is case-sensitive,
    // so "label" is not matched while "LabelImage" is.
    if (description != null && description.getAsString(0).startsWith("Label"))
      return -1;
    return super.getPageType(dir, idx);
  }

  @Override
  protected void addPage(TiffTileImage state, TIFFDirectory2GB dir, int index, int pageType,
      ParameterBlock decodeParam)
  {
    // The -1 mark from getPageType keeps label pages away from the superclass, so they never join
    // the tiled pyramid.
    if (pageType == -1)
      labelImage = new LabelImage(state);
    else
      super.addPage(state, dir, index, pageType, decodeParam);
  }

  @Override
  public VirtualSubImage getSubImage(SubImageType which) throws IllegalArgumentException, MScopeException
  {
    // Any type other than LABEL throws, and so does LABEL when no label page was read.
    if (which != SubImageType.LABEL || labelImage == null)
      throw new IllegalArgumentException("Image has no " + which + " sub-image");
    return labelImage;
  }

  @Override
  public Collection<SubImageType> getSubImageTypes()
  {
    // Gives the same answer getSubImage does: an empty list without a label page, else only LABEL.
    return labelImage == null ? Collections.<SubImageType>emptyList() : Collections.singletonList(SubImageType.LABEL);
  }

  @Override
  public String getTypeName() throws MScopeException
  {
    return VirtualImageUtils.ImageType.BIOIMAGENE_TIFF.getDisplayName();
  }

  @Override
  public String getImageType() throws MScopeException
  {
    return VirtualImageUtils.ImageType.BIOIMAGENE_TIFF.getId();
  }
}

package annotation.actions;

import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.ems.imaging.virtual.type.vsi.UncompressedImage;

import java.awt.Rectangle;

/**
 * The value of a byte array field of the VSI metadata tree, left in the
 * file. As the image of a stack stored in the VSI file (field 2016 of the
 * frame volume) it holds the RGB pixels of an image of the size that the
 * frame volume's image boundary (field 2018, 2053) gives.
 */
public class RawDataValue extends MetadataValue {
  private final MetadataEntry entry;
  private final long offset;
  private final long length;

  RawDataValue (MetadataEntry entry, long offset, long length)
  {
    super(null);
    this.entry = entry;
    this.offset = offset;
    this.length = length;
  }

  public UncompressedImage getData () throws MScopeException
  {
    Rectangle bounds = entry.getParentNode().getChild(2018).getRectangle(2053);
    return new UncompressedImage(offset, length, bounds.width, bounds.height);
  }
}

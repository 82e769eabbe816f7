/*
 * Collects image sizes and dimensions through chained setters and builds an ImageInfo as Pixels,
 * refusing to build while a required part is missing.
 */
package annotation.actions;

import com.quatetix.mscope.common.Builder;
import com.quatetix.mscope.ems.imaging.virtual.type.leica.types.Dimension;
import com.quatetix.mscope.ems.imaging.virtual.type.leica.types.Pixels;

import java.util.LinkedList;
import java.util.List;

class ImageInfoBuilder implements Builder<Pixels> {

  /**
   * Dimensions keep the order in which addDimension was called, duplicates included.
   */
  private final List<Dimension> dimensions = new LinkedList<Dimension>();

  private Integer sizeX;
  private Integer sizeY;
  private Integer sizeZ;

  public ImageInfoBuilder ()
  {
  }

  public ImageInfoBuilder setSizeX (Integer sizeX)
  {
    this.sizeX = sizeX;
    return this;
  }

  public ImageInfoBuilder setSizeY (Integer sizeY)
  {
    this.sizeY = sizeY;
    return this;
  }

  public ImageInfoBuilder setSizeZ (Integer sizeZ)
  {
    this.sizeZ = sizeZ;
    return this;
  }

  public ImageInfoBuilder addDimension (Dimension dimension)
  {
    this.dimensions.add(dimension);
    return this;
  }

  public Pixels build ()
  {
    // sizeX, sizeY and at least one dimension are checked in that order, so the exception names
    // the first one missing; sizeZ may stay null.
    if (sizeX == null) throw new IncompleteDataException("Missing sizeX value");
    if (sizeY == null) throw new IncompleteDataException("Missing sizeY value");
    if (dimensions.isEmpty()) throw new IncompleteDataException("Missing dimension");
    return new ImageInfo(sizeX, sizeY, sizeZ, dimensions);
  }
}

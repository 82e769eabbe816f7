/*
 * Collects view sizes, offsets and z spacing through chained setters and builds a VolumeInfoImpl,
 * with all five values required.
 */
package annotation.actions;

import com.quatetix.mscope.common.Builder;
import com.quatetix.mscope.ems.imaging.virtual.type.leica.types.View;

class VolumeInfoBuilder implements Builder<View> {

  private Integer sizeX;
  private Integer sizeY;

  private Integer offsetX;
  private Integer offsetY;

  private Integer spacingZ;

  public VolumeInfoBuilder ()
  {
  }

  public VolumeInfoBuilder setSizeX (Integer sizeX)
  {
    this.sizeX = sizeX;
    return this;
  }

  public VolumeInfoBuilder setSizeY (Integer sizeY)
  {
    this.sizeY = sizeY;
    return this;
  }

  public VolumeInfoBuilder setOffsetX (Integer offsetX)
  {
    this.offsetX = offsetX;
    return this;
  }

  public VolumeInfoBuilder setOffsetY (Integer offsetY)
  {
    this.offsetY = offsetY;
    return this;
  }

  public VolumeInfoBuilder setSpacingZ (Integer spacingZ)
  {
    this.spacingZ = spacingZ;
    return this;
  }

  public View build ()
  {
    // Values are checked in declaration order, so the exception names the first one missing; with
    // only sizeX and sizeY set, it reports offsetX.
    if (sizeX == null) throw new IncompleteDataException("Missing sizeX value");
    if (sizeY == null) throw new IncompleteDataException("Missing sizeY value");
    if (offsetX == null) throw new IncompleteDataException("Missing offsetX value");
    if (offsetY == null) throw new IncompleteDataException("Missing offsetY value");
    if (spacingZ == null) throw new IncompleteDataException("Missing spacingZ value");
    return new VolumeInfoImpl(sizeX, sizeY, offsetX, offsetY, spacingZ);
  }
}

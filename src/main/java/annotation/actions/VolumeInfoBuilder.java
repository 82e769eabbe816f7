package annotation.actions;

import com.quatetix.mscope.common.Builder;
import com.quatetix.mscope.ems.imaging.virtual.type.leica.types.VolumeInfo;

class VolumeInfoBuilder implements Builder<VolumeInfo> {

  private Integer sizeX;
  private Integer sizeZ;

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

  public VolumeInfoBuilder setSizeZ (Integer sizeZ)
  {
    this.sizeZ = sizeZ;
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

  public VolumeInfo build ()
  {
    if (sizeX == null) throw new IncompleteDataException("Missing sizeX value");
    if (sizeZ == null) throw new IncompleteDataException("Missing sizeZ value");
    if (offsetX == null) throw new IncompleteDataException("Missing offsetX value");
    if (offsetY == null) throw new IncompleteDataException("Missing offsetY value");
    if (spacingZ == null) throw new IncompleteDataException("Missing spacingZ value");
    return new VolumeInfoImpl(sizeX, sizeZ, offsetX, offsetY, spacingZ);
  }
}

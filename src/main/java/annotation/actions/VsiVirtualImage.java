/*
 * Opens an Olympus VSI image by reading its volume, registering every level of the volume's
 * overview and taking the image's size, tile size, pixel size and magnification from them. setFile
 * must come before open, since open, getDirectory, getAllFiles, getTotalSize and getDate all work
 * from the file. close releases the volume and drops it.
 */
package annotation.actions;

import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.ems.imaging.virtual.LevelIndex;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImageBase;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImageFile;
import com.quatetix.mscope.ems.imaging.virtual.VirtualLevelBase;
import com.quatetix.mscope.ems.imaging.virtual.type.vsi.VsiLayer;
import com.quatetix.mscope.ems.imaging.virtual.type.vsi.VsiVolume;
import com.quatetix.mscope.ems.imaging.virtual.util.VirtualImageMetadata;
import com.quatetix.mscope.ems.imaging.virtual.util.VirtualImageUtils;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.List;

/**
 * An Olympus VSI image: the levels of its overview, which {@link VsiImageReader}
 * finds in the metadata tree of the VSI file, read from the ETS file of its stack.
 */
public class VsiVirtualImage extends VirtualImageBase implements VirtualImageFile {
  private File file;
  private VsiVolume volume;

  @Override
  public void open () throws MScopeException, IOException
  {
    volume = new VsiImageReader(file, new MetadataSource(file)).readImage();
    VsiLayer overview = volume.getOverview();
    overview.open();
    volume.activateAll();
    for (int i = 0; i < overview.getLevelCount(); i++) {
      VirtualLevelBase level = (VirtualLevelBase) overview.getLevel(i);
      // Levels are keyed by their own level index in the inherited map, so the lookup below finds
      // the base by index, not by loop position.
      levels.put(level.getLevelIndex(), level);
    }
    // Index (0, 0) must be among the overview's levels; its width, height and tile width set the
    // whole image's, and the tile width stands for both tile sides.
    VirtualLevelBase base = levels.get(LevelIndex.of(0, 0));
    setSize(base.getWidth(), base.getHeight());
    setTileSize(base.getTileWidth());
    setPixelSize(overview.getPixelScale());
    // Rounded to the nearest whole number, so 39.6 becomes 40.
    setMagnification((int) Math.round(overview.getMagnification()));
    super.open();
  }

  @Override
  public void close () throws IOException
  {
    super.close();
    if (volume != null) {
      volume.deactivateAll();
      volume.getOverview().close();
      // Clearing the volume makes a second close skip this block.
      volume = null;
    }
  }

  @Override
  public String getTypeName ()
  { return VirtualImageUtils.ImageType.OLYMPUS_VSI.getDisplayName(); }

  @Override
  public String getImageType ()
  { return VirtualImageUtils.ImageType.OLYMPUS_VSI.getId(); }

  @Override
  public File getFile ()
  { return file; }

  @Override
  public void setFile (File file)
  { this.file = file; }

  @Override
  public File getDirectory ()
  { return file.getParentFile(); }

  /** The VSI file and the files of its data directory. */
  @Override
  public List<File> getAllFiles ()
  { return new VsiFileExtractor().extractFiles(file); }

  @Override
  public long getTotalSize ()
  {
    long size = 0;
    // Sums the VSI file and its data directory files; File.length gives 0 for a file that does not
    // exist.
    for (File part : getAllFiles())
      size += part.length();
    return size;
  }

  @Override
  public Date getDate ()
  { return VirtualImageMetadata.getModifiedDate(file); }
}

/*
 * Stands in for a file whose pixel data cannot be read, while still answering file-level
 * questions: path, size, date, label, hash and the UNSUPPORTED type id. Opening and closing do
 * nothing, and every request for tiles or physical layers throws, so callers can list and describe
 * the file but never render it.
 */
package annotation.actions;

import com.quatetix.mscope.common.media.LevelIndexException;
import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.common.media.StringUtils2;
import com.quatetix.mscope.common.util.NameValuePair;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImageBase;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImageFile;
import com.quatetix.mscope.ems.imaging.virtual.TileData;
import com.quatetix.mscope.ems.imaging.virtual.util.VirtualImageMetadata;
import com.quatetix.mscope.ems.imaging.virtual.util.VirtualImageUtils;
import com.quatetix.mscope.imaging.slides.physical.PhysicalLayer;
import com.quatetix.mscope.imaging.slides.physical.LevelRequest;
import com.quatetix.mscope.imaging.slides.physical.PhysicalImageInfo;
import com.quatetix.mscope.imaging.tile.TileId;
import com.quatetix.mscope.imaging.tile.TileIndexException;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * This class is used when we have no idea how to read the image. This is useful
 * when you only really care about the metadata, for instance. You won't be able
 * to read the data, though.
 */
public class UnsupportedImage extends VirtualImageBase implements VirtualImageFile {
  /**
   * Null until setFile; the file-based methods below use it without a check.
   */
  private File file;

  public boolean isTiled() {
    return false;
  }

  public void open() throws MScopeException, IOException {
    // Don't need to init anything
  }

  public void close() throws IOException {
    // Don't need to close anything
  }

  @Override
  public String getDescription(boolean forceGrayscale) throws MScopeException, IOException {
    // No description is produced; callers get null.
    return null;
  }

  @Override
  public String getImageType() throws MScopeException {
    return VirtualImageUtils.ImageType.UNSUPPORTED.getId();
  }

  @Override
  public String getTypeName() throws MScopeException {
    return VirtualImageUtils.ImageType.UNSUPPORTED.getDisplayName();
  }

  public boolean isType(String format) throws MScopeException {
    // Compares the known id against the argument, so a null format yields false.
    return VirtualImageUtils.ImageType.UNSUPPORTED.getId().equals(format);
  }

  @Override
  public List<NameValuePair> getProperties() {
    return Collections.emptyList();
  }

  public PhysicalImageInfo getPhysicalInfo() {
    // No physical metadata is known, so this returns null instead of throwing.
    return null;
  }

  public PhysicalLayer getPhysicalLayer(LevelRequest req) throws LevelIndexException {
    // Always throws, naming the requested level and the file so the failure can be traced.
    throw new LevelIndexException("Cannot get physical layer: " + StringUtils2.describe(req)
        + " for unsupported media: " + StringUtils2.describe(file));
  }

  public TileData readTile(TileId id) throws LevelIndexException, MScopeException, IOException,
      TileIndexException {
    // Always throws, so no tile data can ever be obtained from this image.
    throw new MScopeException("Cannot get tile: " + StringUtils2.describe(id)
        + " for unsupported media: " + StringUtils2.describe(file));
  }

  //
  // Methods from VirtualImageFile interface
  //

  @Override
  public void setFile(File file) {
    this.file = file;
  }

  @Override
  public File getFile() {
    return file;
  }

  @Override
  public File getDirectory() {
    return file.getParentFile();
  }

  @Override
  public List<File> getAllFiles() {
    return Collections.singletonList(file);
  }

  public long computeSize() throws MScopeException, IOException {
    // File.length gives 0 for a file that does not exist, so a missing file reports size zero here
    // and in getTotalSize.
    return this.file.length();
  }

  public String getFileId() throws MScopeException {
    return VirtualImageMetadata.computeHash(this.file);
  }

  @Override
  public long getTotalSize() throws MScopeException {
    return this.file.length();
  }

  @Override
  public Date getDate() {
    return VirtualImageMetadata.getModifiedDate(this.file);
  }

  public String getFileLabel() {
    return VirtualImageMetadata.getFileLabel(this.file);
  }

  //
  // Methods from VirtualSubImage interface
  //

  public boolean isPrimary() {
    // The single file is treated as the only, primary sub-image.
    return true;
  }
}

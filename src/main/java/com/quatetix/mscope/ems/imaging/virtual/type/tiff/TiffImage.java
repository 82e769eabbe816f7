package com.quatetix.mscope.ems.imaging.virtual.type.tiff;

import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.ems.imaging.virtual.LevelIndex;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImageBase;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImageFile;
import com.quatetix.mscope.ems.imaging.virtual.VirtualLevel;
import com.quatetix.mscope.ems.imaging.virtual.VirtualLevelBase;
import com.sun.media.jai.codec.FileSeekableStream;
import com.sun.media.jai.codec.SeekableStream;
import com.sun.media.jai.codec.TIFFDecodeParam;

import java.awt.image.renderable.ParameterBlock;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Base of the readers of TIFF-based slides. Opening reads every directory of the file:
 * {@link #getPageType} tells what a page is, {@link #createTileImage} makes its tile image and
 * {@link #addPage} files it; by default the tiled pages are the levels of the pyramid, largest first.
 */
public abstract class TiffImage extends VirtualImageBase implements VirtualImageFile
{
  /** The stream of the open file, shared by the tile images. */
  protected SeekableStream stream;

  /** Number of focus planes of the slide. */
  protected int zLevelCount = 1;

  private File file;

  @Override
  public void open() throws MScopeException, IOException
  {
    stream = new FileSeekableStream(file);
    readDirectories();
    if (levels.isEmpty())
      throw new MScopeException("TIFF file " + file + " has no tiled pages");
    initializeLevels();
    super.open();
  }

  /**
   * Reads every directory of the file and hands each page to {@link #addPage}.
   */
  protected void readDirectories() throws MScopeException, IOException
  {
    List<TIFFDirectory2GB> dirs = new ArrayList<TIFFDirectory2GB>();
    dirs.add(new TIFFDirectory2GB(stream, 0));
    for (long next; (next = dirs.get(dirs.size() - 1).getNextDirectoryOffset()) != 0; )
      dirs.add(new TIFFDirectory2GB(stream, next, dirs.size()));
    long ifdOffset = -1;
    for (int index = 0; index < dirs.size(); index++)
    {
      TIFFDirectory2GB dir = dirs.get(index);
      ParameterBlock pb = new ParameterBlock();
      pb.add(stream);
      TIFFDecodeParam param = new TIFFDecodeParam();
      if (ifdOffset != -1)
        param.setIFDOffset(ifdOffset);
      pb.add(param);
      ifdOffset = dir.getNextDirectoryOffset();
      int pageType = getPageType(dir, index);
      addPage(createTileImage(dir, index, dirs.size(), pb, stream), dir, index, pageType, pb);
    }
  }

  /**
   * The kind of a page: 1 for a level of the pyramid, 0 for a page to skip; readers add kinds of their own.
   * By default the tiled pages are levels.
   */
  protected int getPageType(TIFFDirectory2GB dir, int idx)
  {
    return dir.hasTag(322) ? 1 : 0;
  }

  /** Makes the tile image of a page. */
  public TiffTileImage createTileImage(TIFFDirectory2GB tiffDirectory, int pageIndex, int pageCount,
      ParameterBlock pb, SeekableStream in)
  {
    return new TiffTileImage(in, pageIndex, pageCount, tiffDirectory, pb);
  }

  /**
   * Files a page by its kind: pages of kind 1 become the next level of layer 0.
   */
  protected void addPage(TiffTileImage state, TIFFDirectory2GB dir, int index, int pageType,
      ParameterBlock decodeParam)
  {
    if (pageType != 1)
      return;
    LevelIndex levelIndex = LevelIndex.of(0, levels.size());
    state.setLevelIndex(levelIndex);
    levels.put(levelIndex, state);
  }

  /**
   * Takes the image size and tile size from the first level and sets the scale and pixel size of each level.
   */
  protected void initializeLevels() throws MScopeException, IOException
  {
    VirtualLevelBase first = levels.values().iterator().next();
    setSize(first.getWidth(), first.getHeight());
    tileWidth = first.getTileWidth();
    tileHeight = first.getTileHeight();
    if (getPixelSize() == 0)
      setPixelSize(first.getPixelSize());
    for (VirtualLevelBase level : levels.values())
    {
      level.setScale(computeLevelScale(level));
      if (level.getPixelSize() == 0)
        level.setPixelSize(getPixelSize() * level.getScale());
    }
  }

  /** The down-sampling of a level against the full image. */
  protected double computeLevelScale(VirtualLevel other)
  {
    return getWidth() / (double)other.getWidth();
  }

  @Override
  public void close() throws IOException
  {
    super.close();
    if (stream != null)
      stream.close();
    stream = null;
  }

  @Override
  public File getFile()
  {
    return file;
  }

  @Override
  public void setFile(File file)
  {
    this.file = file;
  }

  @Override
  public File getDirectory()
  {
    return file.getParentFile();
  }

  @Override
  public List<File> getAllFiles()
  {
    return Collections.singletonList(file);
  }

  @Override
  public long getTotalSize()
  {
    return file.length();
  }

  @Override
  public Date getDate()
  {
    return new Date(file.lastModified());
  }
}

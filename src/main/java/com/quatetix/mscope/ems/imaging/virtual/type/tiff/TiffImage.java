package com.quatetix.mscope.ems.imaging.virtual.type.tiff;

import annotation.actions.ImagePyramid;
import annotation.actions.LayerInfo;
import annotation.actions.Metadata;
import annotation.actions.PyramidLayer;
import annotation.actions.SlideInfo;
import annotation.actions.TileInfo2;

import com.quatetix.mscope.common.media.AnchorPosition;
import com.quatetix.mscope.common.media.LevelIndexException;
import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.ems.imaging.virtual.LevelIndex;
import com.quatetix.mscope.ems.imaging.virtual.TileData;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImageBase;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImageFile;
import com.quatetix.mscope.ems.imaging.virtual.VirtualLevel;
import com.quatetix.mscope.ems.imaging.virtual.VirtualLevelBase;
import com.quatetix.mscope.imaging.slides.SlideCapability;
import com.quatetix.mscope.imaging.slides.ZLevelType;
import com.quatetix.mscope.imaging.slides.physical.ImageGeometry;
import com.quatetix.mscope.imaging.slides.physical.ImageType;
import com.quatetix.mscope.imaging.slides.physical.LevelRequest;
import com.quatetix.mscope.imaging.slides.physical.PhysicalImageInfo;
import com.quatetix.mscope.imaging.slides.physical.PhysicalLayer;
import com.quatetix.mscope.imaging.tile.TileCoordinate;
import com.quatetix.mscope.imaging.tile.TileId;
import com.quatetix.mscope.imaging.tile.TileIndexException;
import com.sun.media.jai.codec.FileSeekableStream;
import com.sun.media.jai.codec.SeekableStream;
import com.sun.media.jai.codec.TIFFDecodeParam;

import java.awt.image.renderable.ParameterBlock;
import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import shared.ImageDescriptor;
import shared.MetadataBase;

/**
 * Base of the readers of TIFF-based slides. Opening reads the directories of the file one by one
 * ({@link #readDirectories}): {@link #getHistoryIndex} tells which hold an image, {@link #createTileImage}
 * makes the page's tile image, {@link #getPageType} tells what the page is and {@link #addPage} files it;
 * by default the tiled pages are the levels of layer 0, largest first. The tiled pages are also kept in
 * {@link #tiffReader}, from which {@link #initLayers} makes the levels when no page was filed as one.
 */
public abstract class TiffImage extends VirtualImageBase implements VirtualImageFile
{
  /** The stream of the open file, shared by the tile images. */
  protected SeekableStream stream;

  /** Number of focus planes of the slide. */
  protected int zLevelCount = 1;

  /** How the focus planes are measured. */
  protected ZLevelType zLevelType = ZLevelType.DEFAULT;

  /** The tiled pages of the file, in file order. */
  protected SlideInfo tiffReader = new SlideInfo();

  private final Set<SlideCapability> capabilities = EnumSet.noneOf(SlideCapability.class);

  /** The description of each layer's tiles, made on first use; see {@link #resetTiles}. */
  private final Map<Integer, ImageDescriptor> tiles = new HashMap<Integer, ImageDescriptor>();

  private File file;

  @Override
  public void open() throws MScopeException, IOException
  {
    stream = new FileSeekableStream(file);
    tiffReader = new SlideInfo();
    readDirectories();
    if (levels.isEmpty())
      initLayers();
    if (levels.isEmpty())
      throw new MScopeException("TIFF file " + file + " has no tiled pages");
    configureTiles();
    initializeLevels();
    if (zLevelCount > 1)
      setProperty("Z levels", zLevelCount + " (" + zLevelType + ")");
    if (!capabilities.isEmpty())
      setProperty("Capabilities", capabilities.toString());
    super.open();
  }

  /** Marks the slide as offering a capability beyond reading tiles; it is listed in the properties. */
  protected void addCapability(SlideCapability capability)
  {
    capabilities.add(capability);
  }

  /**
   * Reads the directory at the given offset, or the first directory for an offset of -1.
   */
  protected TIFFDirectory2GB createDirectory(long ifdOffset) throws IOException
  {
    return ifdOffset > 0 ? new TIFFDirectory2GB(stream, ifdOffset, 0) : new TIFFDirectory2GB(stream, 0);
  }

  /**
   * Reads every directory of the file and hands each page to {@link #addPage}.
   */
  protected void readDirectories() throws MScopeException, IOException
  {
    long ifdOffset = -1;
    int dirNumber = 0;
    while (ifdOffset != 0)
    {
      TIFFDirectory2GB dir = createDirectory(ifdOffset);
      long previousIfdOffset = ifdOffset;
      ifdOffset = dir.getNextDirectoryOffset();
      int historyIndex = getHistoryIndex(dir, dirNumber);
      if (historyIndex != 0)
      {
        ParameterBlock pb = new ParameterBlock();
        pb.add(stream);
        TIFFDecodeParam param = new TIFFDecodeParam();
        pb.add(param);
        if (previousIfdOffset != -1)
          param.setIFDOffset(previousIfdOffset);
        TiffTileImage image = createTileImage(dir, dirNumber, historyIndex, pb, stream);
        if (!dir.hasTag(322))
        {
          image.setTileOffsets(getStripOffsets(dir));
          image.setTileByteCounts(getStripByteCounts(dir));
          image.setTileWidth((int)getStripTileWidth(dir));
          image.setTileHeight((int)getStripTileLength(dir, image.getHeight()));
        }
        else
          tiffReader.add(image);
        image.load();
        image.prepare();
        addPage(image, dir, dirNumber, getPageType(dir, dirNumber), pb);
      }
      dirNumber++;
    }
  }

  /**
   * The number of a directory among the directories that hold an image (strips or tiles), from 1;
   * 0 for a directory without image, which is skipped.
   */
  protected int getHistoryIndex(TIFFDirectory2GB dir, int dirNumber)
  {
    return dir.hasTag(273) || dir.hasTag(324) ? dirNumber + 1 : 0;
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
  public TiffTileImage createTileImage(TIFFDirectory2GB dir, int dirNumber, int historyIndex,
      ParameterBlock pb, SeekableStream ss)
  {
    return new TiffTileImage(ss, dirNumber, historyIndex, dir, pb);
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
    registerLevel(0, 0);
    levels.put(levelIndex, state);
  }

  /** Records that the layer has the given focus plane. */
  protected void registerLevel(int layer, int zLevel)
  {
    if (layer == 0)
      zLevelCount = Math.max(zLevelCount, zLevel + 1);
  }

  /** The offsets of the strips of a page that is not tiled (tag 273). */
  protected long[] getStripOffsets(TIFFDirectory2GB dir)
  {
    return dir.getField(273).getAsLongs();
  }

  /** The byte counts of the strips of a page that is not tiled (tag 279). */
  protected long[] getStripByteCounts(TIFFDirectory2GB dir)
  {
    return dir.getField(279).getAsLongs();
  }

  /** The width of a strip as a tile: the width of the page. */
  protected long getStripTileWidth(TIFFDirectory2GB dir)
  {
    return dir.getTagLong(256);
  }

  /** The height of a strip as a tile: the rows per strip (tag 278), at most the height of the page. */
  protected long getStripTileLength(TIFFDirectory2GB dir, int height)
  {
    return dir.hasTag(278) ? Math.min(dir.getTagLong(278), height) : height;
  }

  /**
   * Makes the levels when no page was filed as one: each tiled page becomes a level of layer 0.
   */
  protected void initLayers() throws MScopeException, IOException
  {
    for (SlideInfo.TileReader tileReader : tiffReader.getTileReaders())
    {
      LayerInfo layerInfo = new LayerInfo(tileReader.getStartX(), tileReader, "TIFF Layer");
      levels.put(layerInfo.getLevelIndex(), layerInfo);
    }
  }

  /**
   * Takes the image size and tile size, and the pixel size if not known, from the first level.
   */
  protected void configureTiles() throws MScopeException, IOException
  {
    VirtualLevelBase first = levels.values().iterator().next();
    setSize(first.getWidth(), first.getHeight());
    tileWidth = first.getTileWidth();
    tileHeight = first.getTileHeight();
    if (getPixelSize() == 0)
      setPixelSize(first.getPixelSize());
  }

  /**
   * Sets the scale of each level, and its pixel size when not known.
   */
  protected void initializeLevels() throws MScopeException, IOException
  {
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

  /** The objective magnification that a level stands for. */
  protected double getMagnificationOf(VirtualLevel layer)
  {
    return getMagnification() / layer.getScale();
  }

  /** The zoom of a level against the full image, 1 or less. */
  protected double getZoomOf(VirtualLevel layer)
  {
    return 1 / layer.getScale();
  }

  /** The size of a pixel of a level, in microns. */
  protected double getPixelSizeOf(VirtualLevel layer)
  {
    return getPixelSize() * layer.getScale();
  }

  /** Whether the file holds the tile at this column and row of the full resolution level. */
  protected boolean hasTile(int column, int row)
  {
    return hasTile(levels.values().iterator().next(), column, row);
  }

  /** Whether the file holds the tile at this column and row of the given level. */
  protected boolean hasTile(VirtualLevelBase level, int column, int row)
  {
    return column < level.getTilesAcross() && row < level.getTilesDown();
  }

  @Override
  public TileData readTile(TileId tileId) throws LevelIndexException, MScopeException, IOException, TileIndexException
  {
    TileCoordinate p = tileId.getPosition();
    VirtualLevelBase level = levels.get(new LevelIndex(tileId.getTileIndex()));
    if (level != null && !hasTile(level, p.getX(), p.getY()))
      throw new TileIndexException("No tile " + p + " in " + this);
    return super.readTile(tileId);
  }

  /** The numbers of the focus planes of a layer. */
  protected SortedSet<Integer> getTileIndices(int chl)
  {
    SortedSet<Integer> indices = new TreeSet<Integer>();
    for (int z = 0; z < zLevelCount; z++)
      indices.add(z);
    return indices;
  }

  /** The tile layout of a level. */
  protected TileInfo2 getTileInfo(int layer, int level) throws LevelIndexException
  {
    VirtualLevelBase l = levels.get(LevelIndex.of(layer, level));
    if (l == null)
      throw new LevelIndexException("No level " + level + " in layer " + layer + " of " + this);
    TileInfo2 info = new TileInfo2(new AnchorPosition(l.getWidth(), l.getHeight()),
        new AnchorPosition(l.getTileWidth(), l.getTileHeight()), getMagnificationOf(l), getZoomOf(l),
        getPixelSizeOf(l), getTileIndices(layer));
    info.setTileGrid(new AnchorPosition(l.getTilesAcross(), l.getTilesDown()));
    return info;
  }

  /** Makes the description of a layer's tiles, which {@link #writeTiles} fills: by default a primary image. */
  protected ImageDescriptor createTileInfo(int tileIndex)
  {
    return new ImageDescriptor(ImageType.PRIMARY, "", 0);
  }

  /** Adds the tile layout of each level of layer 0 to the description. */
  protected void writeTiles(ImageDescriptor descriptor)
  {
    try
    {
      for (int level = 0; level < getLevelCount(0); level++)
        descriptor.add(getTileInfo(0, level));
    }
    catch (LevelIndexException e)
    {
      throw new RuntimeException(e);
    }
  }

  /** The description of a layer's tiles, made by {@link #createTileInfo} and {@link #writeTiles} on first use. */
  private ImageDescriptor getTiles(int layer)
  {
    ImageDescriptor descriptor = tiles.get(layer);
    if (descriptor == null)
    {
      descriptor = createTileInfo(layer);
      writeTiles(descriptor);
      tiles.put(layer, descriptor);
    }
    return descriptor;
  }

  /** The layer that the request names: a level of the image that layer 0's description describes. */
  public PhysicalLayer getTile(LevelRequest request) throws LevelIndexException
  {
    if (request.getImageIndex() == 0)
      for (TileInfo2 level : getTiles(0))
        if (level.getIndex() == request.getLevelIndex())
          return level;
    throw new LevelIndexException("No level " + request.getLevelIndex() + " in image " + request.getImageIndex() + " of " + this);
  }

  /**
   * The physical make-up of the image: one image of the kind that layer 0's description gives, with a layer
   * for each level listed there, and the pixel size.
   */
  public ImageGeometry getGeometry()
  {
    ImageDescriptor tiles = getTiles(0);
    PhysicalImageInfo geometry = new PhysicalImageInfo(new AnchorPosition(getWidth(), getHeight()),
        tiles.getImageType(), getPixelSize());
    for (TileInfo2 level : tiles)
      geometry.addLayer(level.getImageSize(), level.getTileSize());
    return geometry;
  }

  /** Forgets the descriptions of the tiles, to be made anew from the reader's current settings. */
  public void resetTiles()
  {
    tiles.clear();
  }

  /** Forgets the focus planes found, as the image is closed. */
  protected void resetFocusLevels()
  {
    zLevelCount = 1;
    resetTiles();
  }

  /** The number of the focus plane of a focus value. */
  protected int getFocusIndex(float focus)
  {
    return Math.max(0, Math.min(Math.round(focus), zLevelCount - 1));
  }

  /** The metadata: the pyramid, with the description of layer 0 as its entry. */
  @Override
  protected MetadataBase buildMetadata()
  {
    MetadataBase metadata = buildPyramid();
    metadata.add(getTiles(0));
    return metadata;
  }

  /** The pyramid of the image: one layer with the tile layout of each level of layer 0. */
  protected ImagePyramid buildPyramid()
  {
    Metadata pyramid = new Metadata(getSource(), getImageId(), new AnchorPosition(getWidth(), getHeight()));
    PyramidLayer layer = new PyramidLayer();
    for (TileInfo2 level : getTiles(0))
      layer.addLevel(level);
    pyramid.addLayer(layer);
    return pyramid;
  }

  /** The identity of the image: the path of its file. */
  public String getImageId()
  {
    return file.getAbsolutePath();
  }

  @Override
  public void close() throws IOException
  {
    if (isOpen())
      resetFocusLevels();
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

/*
 * Reads Hamamatsu TIFF slide files as a virtual image with several layers and focus planes, plus
 * an optional macro sub-image. open chooses the directory class by file size. readDirectories then
 * walks the IFD chain: directories carrying tag 65426 become HamamatsuTileImage levels keyed by a
 * LevelIndex of layer and focus index, and a directory without it whose tag 65421 equals -1
 * becomes the MacroImage. focusLevels is shared by readDirectories, writeTiles, resetFocusLevels
 * and getFocusIndex, and its list order defines each focus index. currentImage is also shared: the
 * strip helpers read the offsets and size already set on it, so readDirectories sets those first.
 */
package com.quatetix.mscope.ems.imaging.virtual.type.hamamatsutif;

import shared.ImageDescriptor;
import annotation.actions.TileInfo2;

import com.quatetix.mscope.common.media.LevelIndexException;
import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.common.media.SubImageType;
import com.quatetix.mscope.common.media.StringUtils2;
import com.quatetix.mscope.common.util.IOUtils2;
import com.quatetix.mscope.ems.imaging.virtual.NdpiSource;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImageBase;
import com.quatetix.mscope.ems.imaging.virtual.VirtualSubImage;
import com.quatetix.mscope.ems.imaging.virtual.VirtualLevel;
import com.quatetix.mscope.ems.imaging.virtual.LevelIndex;
import com.quatetix.mscope.ems.imaging.virtual.type.tiff.TIFFDirectory2GB;
import com.quatetix.mscope.ems.imaging.virtual.type.tiff.TiffImage;
import com.quatetix.mscope.ems.imaging.virtual.type.tiff.TiffTileImage;
import com.quatetix.mscope.ems.imaging.virtual.util.VirtualImageUtils;
import com.quatetix.mscope.imaging.slides.SlideCapability;
import com.quatetix.mscope.imaging.slides.ZLevelType;
import com.quatetix.mscope.imaging.slides.physical.ImageType;
import com.quatetix.mscope.imaging.slides.physical.LevelRequest;
import com.quatetix.mscope.imaging.slides.physical.PhysicalLayer;
import com.quatetix.mscope.imaging.slides.physical.TileUtils;
import com.sun.media.jai.codec.SeekableStream;
import com.sun.media.jai.codec.TIFFDecodeParam;

import java.awt.Color;
import java.awt.image.renderable.ParameterBlock;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Streaming reader for Hamamatsu TIFF images that can also read the macro-scale images
 */
public class NdpiTiffImage extends TiffImage implements NdpiSource
{
    /** Logger */
    private static final Logger LOG = Logger.getLogger(NdpiTiffImage.class);

    /** Background color to fill into incomplete tiles, or null for no backgrounds */
    private final Color backgroundColor;

    /**
     * Set by open and read by createDirectory; when true, directories are parsed with
     * HamamatsuTiffDirectory instead of the plain TIFFDirectory2GB.
     */
    private boolean useBigTiff = false;
    /**
     * Stays null unless readDirectories finds a qualifying directory; if several qualify, the last
     * one found wins.
     */
    private VirtualSubImage macroImage;

    /**
     * Distinct focus values in the order first seen; a value's position in this list is its focus
     * index in each LevelIndex.
     */
    List<Float> focusLevels = new LinkedList<Float>();

    /** The name passed on by the owning NDPIS image */
    private String sourceName = "";

    /** The focus offset read from the first directory */
    private double focusOffset = 0;

    /** Image type */
    private ImageType imageType = ImageType.HR_BRIGHT_FIELD;


    /** The tile image of the directory that is currently being read */
    private HamamatsuTileImage currentImage = null;


    /**
     * Construct an instance of this reader with a null background color
     */
    public NdpiTiffImage()
    {
        this(null);
    }

    /**
     * Construct an instance of this reader, specifying a background color for
     * incomplete tiles.
     * @param backgroundColor Color to fill into regions not covered by the
     *     original image pixels, or null if the backgrounds should be completely
     *     transparent.
     */
    public NdpiTiffImage(Color backgroundColor)
    {
        // Every instance, including one built by the no-argument constructor, advertises native
        // export.
        this.addCapability(SlideCapability.NATIVE_EXPORT_CAPABILITY);
        this.backgroundColor = backgroundColor;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void open() throws MScopeException, IOException
    {
        // 4294967296 is 2^32, so files of 4 GiB or more switch to the Hamamatsu directory parser.
        this.useBigTiff = (this.getTotalSize() >= 4294967296L);
        // Set before delegating, so z-levels of this reader are counted in nanometres from the
        // start.
        this.zLevelType = ZLevelType.NANOMETRE;

        super.open();
    }

    /**
     * An offset of zero or less, such as the -1 that readDirectories starts with, selects the
     * constructor without an explicit offset; this is how the first directory is read.
     */
    protected TIFFDirectory2GB createDirectory(long ifdOffset) throws IOException
    {
        TIFFDirectory2GB directory;

        if (this.useBigTiff) {
            if (ifdOffset > 0) {
                directory = new HamamatsuTiffDirectory(this.stream, ifdOffset, 0);
            }
            else {
                directory = new HamamatsuTiffDirectory(this.stream, 0);
            }
        }
        else {
            if (ifdOffset > 0) {
                directory = new TIFFDirectory2GB(this.stream, ifdOffset, 0);
            }
            else {
                directory = new TIFFDirectory2GB(this.stream, 0);
            }
        }

        return directory;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void readDirectories() throws MScopeException, IOException
    {
        // -1 marks the first pass, which reads the first directory and leaves the decode parameter
        // at its default; the loop ends when a directory reports a next offset of 0.
        long ifdOffset = -1;
        int dirNumber = 0;

        while (ifdOffset != 0) {
            TIFFDirectory2GB dir = createDirectory(ifdOffset);

            long previousIfdOffset = ifdOffset;

            ifdOffset = dir.getNextDirectoryOffset();

            // Directories for which this returns 0 are skipped, but they still advance dirNumber,
            // so later directory numbers keep matching their file position.
            int historyIndex = this.getHistoryIndex(dir, dirNumber);

            if (historyIndex == 0) {
                dirNumber++;
                continue;
            }

            ParameterBlock pb = new ParameterBlock();
            pb.add(this.stream);  // The source of the data

            TIFFDecodeParam param = new TIFFDecodeParam();
            pb.add(param);

            // The decoder is pointed at the directory just parsed, whose offset is the one before
            // ifdOffset was advanced.
            if (previousIfdOffset != -1) {
                param.setIFDOffset(previousIfdOffset);
            }

            // Directories without tag 65426 are never registered as levels; among them, only one
            // whose tag 65421 holds -1 is kept, as the macro image.
            if (!dir.hasTag(65426)) {
                if (dir.hasTag(65421)) {
                    float temp = dir.getTagFloat(65421);
                    if (temp == -1) {
                        // Standard TIFF tags 256/257 (image width and length) are used as the tile
                        // size, so the whole macro is one tile, and tags 273/279 (strip offsets
                        // and byte counts) serve as tile offsets and counts.
                        TiffTileImage image = new TiffTileImage(this.stream, dirNumber, 0, dir, pb);
                        image.setTileWidth((int) dir.getField(256).getAsLong(0));
                        image.setTileHeight((int) dir.getField(257).getAsLong(0));

                        image.setTileOffsets(dir.getField(273).getAsLongs());
                        image.setTileByteCounts(dir.getField(279).getAsLongs());
                        image.setJpegTables(new byte[0], 0, 0);
                        image.load();
                        image.prepare();
                        macroImage = new MacroImage(image);
                    }
                }
            } else {
                // f stays 0 when tag 65421 is absent, and that value is then looked up as the
                // focus index.
                float f = 0;
                if (dir.hasTag(65421)) {
                    f = dir.getTagFloat(65421);

                    if (f > this.getMaxFocus()) {
                        LOG.debug("iterateTIFFDirectories " + f);

                        // Raise the maximum to the largest value found so far.
                        setMaxFocus((int) f);
                    }

                    // Record each distinct focus value once; its position is the focus index.
                    if (!this.focusLevels.contains(f))
                        this.focusLevels.add(f);
                }

                currentImage = createImage(dir, dirNumber, historyIndex, pb, this.stream);

                currentImage.setSize((int) dir.getField(256).getAsLong(0), (int) dir.getField(257).getAsLong(0));

                // Standard TIFF tag 296 is the resolution unit, and 3 means centimetres; 282/283
                // are the X and Y resolutions in pixels per unit.
                if (dir.getTagLong(296) == 3) {
                    double xResolution = dir.getTagDouble(282);
                    double yResolution = dir.getTagDouble(283);
                    if (xResolution > 0 && yResolution > 0) {

                        //In case we have a non-square resolution, we select the average value
                        double resolution = (xResolution + yResolution) / 2d;
                        // Converts pixels per cm to micrometres per pixel: for example, 44000
                        // px/cm becomes 4.4 px/µm, giving a pixel size of about 0.227 µm.
                        double pixelSize = 1 / (resolution / 10000d);  // resolution unit 3: pixels per cm

                        currentImage.setPixelSize(pixelSize);

                        // levels is filled only later in this loop, so the reader's own pixel size
                        // comes from the first image directory that has a resolution.
                        if (this.levels.isEmpty()) {
                            this.setPixelSize(pixelSize);
                        }
                    }
                }

                int originalLayerIndex = 0;
                // Tag 65424 gives the layer index; directories without it all map to layer 0.
                if (dir.hasTag(65424)) {
                    originalLayerIndex = dir.getField(65424).getAsInt(0);
                }

                // Store the image in the image collection of this reader
                LevelIndex levelIndex = LevelIndex.of(originalLayerIndex, this.focusLevels.indexOf(f));
                currentImage.setLevelIndex(levelIndex);

                this.registerLevel(0, originalLayerIndex);

                // A later directory with the same layer and focus index replaces the earlier
                // entry.
                this.levels.put(levelIndex, currentImage);

                // Standard TIFF tag 347 holds the shared JPEG tables that the tiles of this image
                // need to decode.
                if (dir.getField(347) != null) {
                    final byte[] shadedRelief = dir.getField(347).getAsBytes();

                    currentImage.setJpegTables(shadedRelief, 0, 0);
                }

                // Standard TIFF tag 278 (rows per strip) marks a stripped layout. Without it, tags
                // 322-325 supply tile width, height, offsets and byte counts. With it, offsets are
                // set first because getStripByteCounts and getStripTileWidth read them back from
                // currentImage.
                if (!dir.hasTag(278)) {
                    currentImage.setTileWidth((int) dir.getField(322).getAsLong(0));
                    currentImage.setTileHeight((int) dir.getField(323).getAsLong(0));

                    currentImage.setTileOffsets(dir.getField(324).getAsLongs());
                    currentImage.setTileByteCounts(dir.getField(325).getAsLongs());

                }
                else {
                    currentImage.setTileOffsets(getStripOffsets(dir));
                    currentImage.setTileByteCounts(getStripByteCounts(dir));

                    currentImage.setTileWidth((int) getStripTileWidth(dir));
                    currentImage.setTileHeight((int) getStripTileLength(dir, currentImage.getHeight()));

                    currentImage.setDirectory(dir);
                    currentImage.setJpegTables(new byte[0], 0, 0);
                }

                // load runs before prepare, after every geometry and offset setter above.
                currentImage.load();
                currentImage.prepare();
            }

            dirNumber++;
        }

        this.getAllFiles();

        // The number of focus levels is the number of z-levels, however
        // some may be missing.
        zLevelCount = this.focusLevels.size();
    }

    /**
     * Strip offsets are taken from tag 65426, not from the standard strip offset tag.
     */
    @Override
    protected long[] getStripOffsets(TIFFDirectory2GB dir){
        return dir.getField(65426).getAsLongs();
    }

    @Override
    protected long[] getStripByteCounts(TIFFDirectory2GB dir){

        // Reads the offsets that readDirectories has just stored on currentImage, so it must run
        // after setTileOffsets.
        long[] stripOffsets = currentImage.getTileOffsets();
        long[] stripByteCounts = new long[stripOffsets.length];

        int i;
        for (i = 0; i < stripByteCounts.length - 1; i++)
        {
            // Each strip's length is the distance to the next offset: for offsets [100, 400, 900],
            // the first two counts are 300 and 500.
            stripByteCounts[i] = (stripOffsets[i + 1] - stripOffsets[i]);
        }
        // The last strip ends at the first value of tag 279; with 1500 there, the last count in
        // the example above is 1500 - 900 = 600.
        stripByteCounts[i] = (dir.getField(279).getAsLong(0)) - stripOffsets[i]; //to read the missing part of the image

        return stripByteCounts;
    }

    /**
     * Derives the tile width from the strip count and image size: height 4096 gives 512, 1024
     * offsets give d = 2, and width 8192 gives 4096. Any exception, for example if currentImage is
     * null, is logged and 0 is returned.
     */
    @Override
    protected long getStripTileWidth(TIFFDirectory2GB dir)
    {
        try{
            double bit = currentImage.getHeight() / 8;
            double d = currentImage.getTileOffsets().length / bit;
            int tileHeight = (int) (currentImage.getWidth() / d);
            return tileHeight;
        }catch(Exception e){
            LOG.error("Error while getStripTileWidth ", e);
        }
        return 0;
    }

    /**
     * Always returns 256, whatever the directory or the argument.
     */
    @Override
    protected long getStripTileLength(TIFFDirectory2GB dir, int chls) {
        return 256;
    }

    /**
     * As well as building the tile image, captures the focus offset from tag 65451, but only while
     * reading the first directory.
     */
    public HamamatsuTileImage createImage(TIFFDirectory2GB dir, int dirNumber, int historyIndex, ParameterBlock pb, SeekableStream ss){
        // The focus offset is read from the first directory
        if (dirNumber == 0 && dir.hasTag(65451)) {
            this.focusOffset = dir.getTagDouble( 65451);
        }
        return new HamamatsuTileImage(this.stream, dirNumber, historyIndex, dir, pb);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getTypeName() throws MScopeException
    {
        return VirtualImageUtils.ImageType.HAMAMATSU.getDisplayName();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getImageType() throws MScopeException
    {
        return VirtualImageUtils.ImageType.HAMAMATSU.getId();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public VirtualSubImage getSubImage(SubImageType imageId) throws IllegalArgumentException, MScopeException {
        // MACRO returns null when no macro directory was found; any other type throws.
        switch (imageId) {
            case MACRO:
                return this.macroImage;
            default:
                throw new IllegalArgumentException("Invalid image identifier");
        }
    }

    @Override
    public Collection<SubImageType> getSubImageTypes() {

        // The list offers MACRO only when readDirectories actually built a macro image.
        if (macroImage != null) {
            return Arrays.asList(SubImageType.MACRO);
        }

        return Collections.emptyList();
    }

    /**
     * Adds level-0 tile info for each known focus index that the descriptor does not already
     * contain, filled with the configured background. Any checked failure is rethrown unchecked.
     */
    @Override
    protected void writeTiles(ImageDescriptor descriptor) {
        try {
            for(int i = 0; i < focusLevels.size(); i++) {
                TileInfo2 info = getTileInfo(0, i);
                if(!TileUtils.contains(descriptor, info)) {
                    info.setBackground(backgroundColor);
                    descriptor.add(info);
                }
            }
        }
        catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
        // Reset tiles, because the TileInfo stored for individual tiles
        // may reference the source name.
        this.resetTiles();
    }

    public void setImageType(ImageType imageType) {
        this.imageType = imageType;
        // Reset tiles, because the TileInfo stored for individual tiles
        // may reference the image type.
        this.resetTiles();
    }

    /**
     * Only a non-empty source name or a non-default image type yields a custom descriptor, which
     * also carries the focus offset read from the first directory; otherwise the inherited info is
     * used.
     */
    @Override
    protected ImageDescriptor createTileInfo(int tileIndex) {
        if(!StringUtils2.isEmpty(this.sourceName)
            || this.imageType != ImageType.HR_BRIGHT_FIELD) {
            return new ImageDescriptor(this.imageType, this.sourceName, this.focusOffset);
        }

        return super.createTileInfo(tileIndex);
    }

    @Override
    public PhysicalLayer getTile(LevelRequest request) throws LevelIndexException
    {
        return super.getTile(request);
    }

    /**
     * Expects at least one recorded focus value, because get(0) on an empty list throws;
     * afterwards only the first focus value remains, at index 0.
     */
    @Override
    protected void resetFocusLevels() {
        super.resetFocusLevels();

        Float firstFocus = this.focusLevels.get(0);
        this.focusLevels.clear();
        this.focusLevels.add(firstFocus);
    }

    /**
     * Unknown values are appended, so indices stay stable: for [0.0, 1.5], asking for 3.0 returns
     * 2, and the list becomes [0.0, 1.5, 3.0]. Matching is by exact Float equality.
     */
    @Override
    protected int getFocusIndex(float focus) {
        int focusIndex = this.focusLevels.indexOf(focus);
        if (focusIndex < 0) {
            focusIndex = this.focusLevels.size();
            this.focusLevels.add(focus);
        }
        return focusIndex;
    }

    /** {@inheritDoc} */
    @Override
    public void close() throws IOException {
        // The macro image is closed before the inherited close runs.
        IOUtils2.closeQuietly(macroImage);
        super.close();
    }

    /* Build a TiffTileImage from input data */
    @Override
    public TiffTileImage createTileImage(TIFFDirectory2GB dir, int dirNumber, int historyIndex, ParameterBlock pb, SeekableStream ss) {
        return createImage(dir, dirNumber, historyIndex, pb, ss);
    }

    /**
     * A macro image based on the content of a {@link TiffTileImage} image
     * in this TIFF image. I.e. in the terminology of a TIFF multi-image,
     * this is a sub-image inside the page.
     */
    public static class MacroImage extends VirtualImageBase {

        /**
         * The only level this image serves, as an entry for layer 0 and level 0.
         */
        private VirtualLevel level;

        public MacroImage(VirtualLevel level) {
            this.level = level;
            try
            {
                // A failure while copying the size is swallowed, leaving the size as the base
                // class initialised it.
                this.setSize(level.getWidth(), level.getHeight());
            }
            catch (Exception e)
            {
                // As the image is realized from an image with predetermined geometry,
                // this shouldn't happen.
            }
        }

        @Override
        public String getTypeName() throws MScopeException {
            return VirtualImageUtils.ImageType.HAMAMATSU.getDisplayName();
        }

        @Override
        public String getImageType() throws MScopeException {
            return VirtualImageUtils.ImageType.HAMAMATSU.getId();
        }

        @Override
        public String getDescription(boolean buildExtended) throws MScopeException, IOException {
            return "Hamamatsu Macro Image";
        }

        @Override
        public int getLevelCount(int channel) {
            // Always 1, for any channel.
            return 1;
        }

        @Override
        public VirtualLevel getLevel(LevelIndex levelIndex) throws IOException, LevelIndexException {
            // Only level 0 of layer 0 exists; any other index throws, with only the layer in the
            // message.
            if(levelIndex.getLevel() != 0 || levelIndex.getLayer() != 0) {
                throw new LevelIndexException("Invalid layer number: " + levelIndex.getLayer());
            }
            return this.level;
        }
    }
}

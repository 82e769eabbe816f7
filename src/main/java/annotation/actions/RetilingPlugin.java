/*
 * Builds the lower-resolution layers of a slide and writes them as tiles through a FileTileWriter.
 * retile picks a source image and a starting layer from the slide's type; generateLevels declares
 * the layers still to build and runs generateLayers for each image band. The first pass renders
 * segments from the slide itself, and every later pass reads back the level just written to the
 * destination. Each segment is rendered once and scaled down into several layers, and only tiles
 * that do not yet exist are written. The tileImage field holds the most recent rendered or scaled
 * image, so segment renders share one buffer slot.
 */
package annotation.actions;

import core.FileTileWriter;
import core.ImageBand;
import core.TileRenderer;
import core.TileRendererFactory;

import com.quatetix.mscope.common.media.AnchorPosition;
import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.common.media.MediaRegion;
import com.quatetix.mscope.common.util.IOUtils2;
import com.quatetix.mscope.ems.imaging.tool.retiling.Retiler;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImageFile;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImageTileSource;
import com.quatetix.mscope.ems.imaging.virtual.VirtualSubImage;
import com.quatetix.mscope.ems.imaging.virtual.type.hamamatsutif.HamamatsuNdpisImage;
import com.quatetix.mscope.ems.imaging.virtual.type.mikroscan.MikroscanImage;
import com.quatetix.mscope.ems.imaging.virtual.util.VirtualImageUtils;
import com.quatetix.mscope.imaging.tile.TileIndex;
import com.quatetix.mscope.imaging.tile.sets.TileSet;
import com.quatetix.mscope.imaging.util.DefaultTileSetProvider;
import com.quatetix.mscope.imaging.util.ImageRequest;
import com.quatetix.mscope.imaging.util.TileSetProvider;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import org.apache.log4j.Logger;

/**
 * Generates the additional lower resolution tile layers of a slide and writes them to a tile
 * destination.
 */
public class RetilingPlugin implements Retiler {

    /**
     * Debug messages are built only after isDebugEnabled checks, which avoids string concatenation
     * in tight segment and tile loops.
     */
    private static final Logger LOG = Logger.getLogger(RetilingPlugin.class);

    /**
     * Holds the last image made by renderSegment or rescaleLayer; renderSegment flushes and drops
     * it before allocating the next segment so the old buffer can be reclaimed first.
     */
    private BufferedImage tileImage;

    /**
     * Encoding quality, passed both to the destination writers and to each TileEncoder.
     */
    private final float quality;

    /**
     * Constructor
     * 
     * @param quality
     *            - quality of the images
     */
    public RetilingPlugin(final float quality) {
        // Stored unchanged; the value is not range-checked here.
        this.quality = quality;
    }

    /** {@inheritDoc} */
    @Override
    public void retile(final VirtualSubImage slide,
            final File tmpSubImageFile) throws Exception {
        // Each image in a Hamamatsu slide gets its own writer on its own file, built from that
        // image rather than from a base layer.
        if (slide instanceof HamamatsuNdpisImage) {
            for (final VirtualSubImage img : ((HamamatsuNdpisImage) slide).getImages()) {
                final FileTileWriter destination = new FileTileWriter(((VirtualImageFile) img).getFile(), quality);
                try {
                    generateLevels(img, false, destination);
                } finally {
                    // Closing in finally releases each writer even when generation for that image
                    // throws.
                    IOUtils2.close(destination);
                }
            }
        } else {
            // determine the destination file
            File destinationFile = tmpSubImageFile;
            // Slides backed by a file are written into that file; other slides use the temporary
            // file given by the caller.
            if (slide instanceof VirtualImageFile) {
                destinationFile = ((VirtualImageFile) slide).getFile();
            }

            final FileTileWriter destination = new FileTileWriter(destinationFile, quality);

            if (LOG.isDebugEnabled()) {
                LOG.debug("Generating lower quality image: [File="
                        + tmpSubImageFile.getName() + "]");
            }

            try {
                // Order matters: the instanceof tests come before the image-type id tests, so a
                // slide matching both takes the specific branch.
                if (slide instanceof ZeissImage2) {
                    final ZeissImage2 image = (ZeissImage2) slide;

                    // For these slide types the source is a base layer or base level, so
                    // generation starts at layer 0 with fromBaseLevel set to true.
                    generateLevels(new BaseLayerImage(image
                            .createBaseLayer()), true, destination);
                } else if (slide instanceof IZS) {
                    final IZS image = (IZS) slide;

                    generateLevels(new LevelImage(image.getBaseLevel(),
                        image.getTileFormat()), true, destination);
                } else if (slide instanceof BacusCwsImage) {
                    final BacusCwsImage image = (BacusCwsImage) slide;

                    generateLevels(new LevelImage(image.getBaseLevel(),
                        image.getTileFormat()), true, destination);
                } else if (slide instanceof MikroscanImage) {
                    final MikroscanImage image = (MikroscanImage) slide;

                    generateLevels(new LevelImage(image.getBaseLevel(),
                        image.getTileFormat()), true, destination);
                } else if (slide instanceof TiledScanImage) {
                	final TiledScanImage image = (TiledScanImage) slide;

                    // Unlike the branches above, this base level is passed with fromBaseLevel
                    // false, so the starting layer comes from the image's formats.
                    generateLevels(new LevelImage(image.getBaseLevel(),
                        image.getTileFormat()), false, destination);
                } else if (VirtualImageUtils.ImageType.IMAGE.getId().equals(slide.getImageType())) {
                    generateLevels(slide, false, destination);
                } else if (VirtualImageUtils.ImageType.IHC.getId().equals(slide.getImageType())) {
                    generateLevels(slide, false, destination);
                } else if (VirtualImageUtils.ImageType.IFS.getId().equals(slide.getImageType())) {
                    generateLevels(slide, false, destination);
                } else if (VirtualImageUtils.ImageType.STANDARD.getId().equals(slide.getImageType())) {
                    generateLevels(slide, false, destination);
                } else {
                    // Any slide that matches neither a known class nor one of the four image-type
                    // ids is rejected before a tile is written; the finally block still closes the
                    // writer.
                    throw new IllegalArgumentException("This plugin is not intended for slides of type "
                            + slide.getImageType());
                }
            } finally {
                // The writer is closed here even if generation throws or the slide type is
                // rejected.
                IOUtils2.close(destination);
            }
        }
    }

    /**
     * Chooses the first layer to build and the pixel format to render it from, declares the
     * remaining layers, then builds them band by band.
     */
    private void generateLevels(final VirtualSubImage virtualSubImage, final boolean fromBaseLevel,
            final core.TileWriter destination) throws Exception {
        // read off the slide info
        final ImageStatus imageStatus = VirtualImageBuilder.create(virtualSubImage.getGeometry());
        // Three cases: base-level sources start at layer 0; sources whose base magnification is
        // known and at least 0.2 start just past the level of their closest 1:1 format; all others
        // start at layer 1.
        PixelFormat pixelFormat = null;
        int initialLayer = 0;
        if (fromBaseLevel) {
            pixelFormat = imageStatus.getBaseFormat().getPixelFormat();
            // as a start, always generate as least one layer
            initialLayer = 0;
        } else if (imageStatus.getBaseFormat().getMagnification() != null
                && !(imageStatus.getBaseFormat().getMagnification().getScale() < 0.2)) {
            // find the pixelformat closest to 1:1
            pixelFormat = imageStatus.getClosestFormat().getPixelFormat();
            // round resolution in case level is someting like 0.98
            final int resolutionLevel = roundLog2(pixelFormat.getRelativeMagnification());
            // Example: a relative magnification of 0.25 gives roundLog2 = round(log2(4)) = 2, so
            // layers 0 to 2 are treated as present and building starts at layer 3; 0.98 rounds to
            // 0 and starts at 1.
            final int missingLevels = resolutionLevel + 1;
            initialLayer = missingLevels;
        } else {
            // pixelformats are not that good regarding resolution
            pixelFormat = imageStatus.getBaseFormat().getPixelFormat();
            // as a start, always generate as least one layer
            initialLayer = 1;
        }

        // Quality is set on the writer again here because callers may pass any core.TileWriter.
        destination.setQuality(quality);

        final TilingPlan tilingPlan = new TilingPlan(virtualSubImage.getGeometry().getImageSize());
        // If the starting layer is already at or past the plan's layer count, nothing is declared
        // or written.
        if (initialLayer >= tilingPlan.getLayerCount()) {
            LOG.info("Not generating additional layers, image max layer index is "
                    + initialLayer + ", needed " + tilingPlan.getLayerCount());
            return;
        }

        // Each band is declared and generated separately, using its own index as the segment
        // coordinate in TileIndex.
        for (final ImageBand segment : imageStatus.getBands()) {
            // fill already present layers
            fillLevels(initialLayer, segment.getIndex(), tilingPlan, destination);

            // generate layers
            generateLayers(virtualSubImage, pixelFormat.forSegment(segment), initialLayer, segment.getIndex(),
                tilingPlan, destination);
        }
    }

    /**
     * Declares one tile layer per level from initialLayer up to the plan's last layer, giving each
     * its level size and the shared tile size.
     */
    private void fillLevels(final int initialLayer, final int segment, final TilingPlan tilingPlan,
            final core.TileWriter destination) throws Exception {
        // Clamped at 0 so a starting layer beyond the plan declares nothing; with 8 layers and
        // initialLayer 3, levels 3 through 7 are declared.
        final int c = Math.max(tilingPlan.getLayerCount() - initialLayer, 0);
        for (int i = 0; i < c; i++) {
            final int level = initialLayer + i;
            final AnchorPosition position = tilingPlan.getLevelSize(level);
            final AnchorPosition tileSize = tilingPlan.getTileSize();
            destination.declareTile(TileIndex.of(level, segment), position, tileSize);
        }
    }

    /**
     * Builds layers in passes: one pass from the virtual image, then passes that read back the
     * destination's own last written level until the plan's layer count is reached.
     */
    private void generateLayers(final VirtualSubImage virtualSubImage, final PixelFormat pixelFormat,
            final int initialLayer, final int segment, final TilingPlan tilingPlan,
            final core.TileWriter destination) throws Exception {
        int currentLayer = initialLayer;

        final TileProvider tileSource = new VirtualImageTileSource(virtualSubImage);

        // Each pass returns how many layers it wrote, which moves currentLayer forward for the
        // next pass.
        currentLayer += generateSegments(currentLayer, segment, tilingPlan, pixelFormat, tileSource,
            destination);

        int i = 0;
        while (currentLayer < tilingPlan.getLayerCount()) {
            final int count = generateFromLevel(currentLayer, segment, tilingPlan, destination);

            // A pass that writes no layers would repeat forever, so the loop logs how far it got
            // and stops instead.
            if (count == 0) {
                LOG.error("Could not generate all required layers (" + currentLayer
                        + " out of " + tilingPlan.getLayerCount() + " layers in " + i + " runs)");
                break;
            } else {
                currentLayer += count;
                i++;
            }
        }
    }

    /**
     * Reads the level just below currentLayer from the destination, so the level written last
     * becomes the source for the next pass.
     */
    private int generateFromLevel(final int currentLayer, final int segment, final TilingPlan tilingPlan,
            final core.TileWriter destination) throws Exception {
        final TileProvider tileSource = new SlideTileSource(destination.getSource());

        // The source is the previous layer; this requires currentLayer to be at least 1, which
        // holds after the first pass or when the starting layer is 1 or higher.
        final int sourceLevel = currentLayer - 1;
        final AnchorPosition tileSize = new AnchorPosition(tilingPlan.getTileSize());
        final AnchorPosition levelSize = new AnchorPosition(tilingPlan.getLevelSize(sourceLevel));
        // The pixel format addresses the stored tiles of that source level and band directly by
        // their TileIndex.
        final PixelFormat pixelFormat = new LevelPixelFormat(TileIndex.of(sourceLevel, segment), levelSize, tileSize);

        return generateSegments(currentLayer, segment, tilingPlan, pixelFormat, tileSource, destination);
    }

    /**
     * Splits the source level into segments, works out how many layers one pass can make from a
     * segment, and writes them; returns that count, or 0 if there is nothing to do.
     */
    private int generateSegments(final int currentLayer, final int segment, final TilingPlan tilingPlan,
            final PixelFormat pixelFormat, final TileProvider tileSource,
            final core.TileWriter destination) throws Exception {
        final boolean isBaseLevel = isBaseLevel(currentLayer);

        // At layer 0 the grid covers that layer itself; otherwise it covers the source level one
        // layer above.
        final AnchorPosition levelSize = tilingPlan.getLevelSize(isBaseLevel ? currentLayer : currentLayer - 1);
        final AnchorPosition tileSize = tilingPlan.getTileSize();
        SegmentGrid segments;
        SegmentGrid reader;

        if (isBaseLevel) {
            // base level: larger segments (4096)
            segments = new SegmentGrid(levelSize, tileSize, 1024 << 2);
            // segments of the same size, but crop the left/top pixels at the overlaps
            reader = new SegmentGrid(levelSize, tileSize);
        } else {
            // for the non-base layers, use half the size to have faster access to the data
            segments = new SegmentGrid(levelSize.atLevel(1), tileSize, 1024);
            // The reader grid on the source level uses segments of 2048, twice the 1024 used by
            // the output grid built on levelSize.atLevel(1).
            reader = new SegmentGrid(levelSize, tileSize, 1024 << 1);
        }

        // determine the number of layers to generate
        int layerCount;
        // With several segments, a pass makes at least one layer and at most as many as the grid
        // allows and the destination still lacks; a single segment covers the whole level, so all
        // remaining layers are made in one pass.
        if (segments.getColumns() != 1 || segments.getRows() != 1) {
            // Example: a 3x2 grid whose getLayerCount is 3, a destination with 8 layers and
            // currentLayer 3 gives min(max(3, 1), 5) = 3 layers.
            layerCount = Math.min(Math.max(segments.getLayerCount(), 1), destination
                    .getLayerCount()
                    - currentLayer);
        } else {
            layerCount = destination.getLayerCount()
                    - currentLayer;
        }

        // nothing to tile
        if (layerCount <= 0) {
            // Returning 0 stops the loop in generateLayers.
            return 0;
        }

        // The reader receives this plugin along with the tile source and reader grid.
        final SegmentSource reader2 = new SegmentReader(this,
        		tileSource, pixelFormat, reader, isBaseLevel);

        // The request factory ties each output segment to writers for the layers from currentLayer
        // onward.
        readSegments(layerCount, segment, reader2, segments,
            new TileRequestFactory(currentLayer, destination, segments));

        return layerCount;
    }

    private boolean isBaseLevel(final int currentLayer) {
        return currentLayer == 0;
    }

    /**
     * Visits every segment column by column; a segment is read and rendered only when at least one
     * of its tiles in any layer of this pass is missing.
     */
    private void readSegments(final int layerCount, final int segment, final SegmentSource reader,
            final SegmentGrid segments, final TileRequestFactory requestFactory) throws Exception {
        final int xSegmentCount = segments.getColumns();
        final int ySegmentCount = segments.getRows();

        if (LOG.isDebugEnabled()) {
            LOG.debug("Reading "
                    + layerCount + " layers in " + xSegmentCount + "x"
                    + ySegmentCount + " segments");
        }

        for (int xSegment = 0; xSegment < xSegmentCount; xSegment++) {
            for (int ySegment = 0; ySegment < ySegmentCount; ySegment++) {
                final TileRequest segmentRequest = requestFactory.createRequest(xSegment, ySegment);

                // This check lets a run that was cut short resume without rendering segments whose
                // tiles are all written.
                if (hasMissingSegmentTiles(layerCount, segment, xSegment, ySegment, segments,
                    segmentRequest)) {
                    if (LOG.isDebugEnabled()) {
                        LOG.debug("Reading segment " + xSegment + "." + ySegment);
                    }

                    final SegmentData img = reader.readSegment(xSegment, ySegment);
                    readLayers(layerCount, segment, img, segments, segmentRequest);
                } else {
                    if (LOG.isDebugEnabled()) {
                        LOG.debug("All tiles for segment " + xSegment + "." + ySegment
                                + " already exist, skipping ...");
                    }
                }
            }
        }
    }

    /**
     * Returns true at the first missing tile in any layer of the pass. Before checking, it scales
     * the segment's region size one layer down, and for each layer it scales that size down again
     * by the layer number.
     */
    private boolean hasMissingSegmentTiles(final int layerCount, final int segment, final int xSegment,
            final int ySegment, final SegmentGrid segments, final TileRequest segmentRequest)
            throws Exception {
        final AnchorPosition bottomRightLevel0 = TilingPlan.scaleToLayer(1, segments.getRegion(xSegment,
            ySegment).getSize());

        for (int layer = 0; layer < layerCount; layer++) {
            final AnchorPosition destinationTileSize = segments.getTileSize();

            // Opening a writer per layer gives the existence checks for that layer's tile grid
            // within this segment.
            final TileWriter tileWriter = segmentRequest.openWriter(layer, segment, destinationTileSize);

            final AnchorPosition segmentSize = TilingPlan.scaleToLayer(layer, bottomRightLevel0);

            if (hasMissingTiles(segmentSize, destinationTileSize, tileWriter)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Scales the rendered segment data down once per layer, where layer 0 is the data's own size,
     * and writes that layer's tiles; layers with every tile present are skipped without scaling.
     */
    private void readLayers(final int layerCount, final int segment, final SegmentData data,
            final SegmentGrid segments, final TileRequest segmentRequest) throws Exception {
        for (int layer = 0; layer < layerCount; layer++) {
            final AnchorPosition destinationTileSize = segments.getTileSize();

            final TileWriter tileWriter = segmentRequest.openWriter(layer, segment, destinationTileSize);

            final AnchorPosition segmentSize = TilingPlan.scaleToLayer(layer, data.getSize());
            if (hasMissingTiles(segmentSize, destinationTileSize, tileWriter)) {
                final SegmentData source = rescaleLayer(layer, data);
                if (LOG.isDebugEnabled()) {
                    LOG.debug("Reading layer " + layer + " with " + source.getWidth()
                            + "x" + source.getHeight());
                }
                writeTiles(source, destinationTileSize, tileWriter);
            } else {
                if (LOG.isDebugEnabled()) {
                    LOG.debug("All tiles for layer " + layer
                            + " already exist, skipping ...");
                }
            }
        }
    }

    /**
     * Ceiling division counts partial tiles at the right and bottom edges: a 1000x600 segment with
     * 256x256 tiles gives 4x3 tiles to check.
     */
    private boolean hasMissingTiles(final AnchorPosition segmentSize, final AnchorPosition tileSize,
            final TileWriter tileWriter)
            throws IOException {
        final int xTileCount = (int) Math.ceil((double) segmentSize.getWidth() / tileSize.getWidth());
        final int yTileCount = (int) Math.ceil((double) segmentSize.getHeight() / tileSize.getHeight());

        for (int xTile = 0; xTile < xTileCount; xTile++) {
            for (int yTile = 0; yTile < yTileCount; yTile++) {
                if (!tileWriter.exists(xTile, yTile)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Tile counts use the same ceiling division over the scaled image, so edge tiles smaller than
     * a full tile are still written.
     */
    private void writeTiles(final SegmentData source, final AnchorPosition tileSize, final TileWriter tileWriter)
            throws Exception {
        final int xTileCount = (int) Math.ceil((double) source.getWidth() / tileSize.getWidth());
        final int yTileCount = (int) Math.ceil((double) source.getHeight() / tileSize.getHeight());
        final TileEncoder tileProvider = new TileEncoder(source, tileSize, quality);
        for (int xTile = 0; xTile < xTileCount; xTile++) {
            for (int yTile = 0; yTile < yTileCount; yTile++) {
                // Only missing tiles are encoded and written, so tiles already in the destination
                // are kept as they are.
                if (!tileWriter.exists(xTile, yTile)) {
                    tileWriter.write(xTile, yTile, tileProvider.encode(xTile, yTile));
                } else {
                    if (LOG.isDebugEnabled()) {
                        LOG
                                .debug("Tile " + xTile + "." + yTile
                                        + " already exists, skipping ...");
                    }
                }
            }
        }
    }

    /**
     * Renders the grid region at column x and row y into segment data.
     */
    SegmentData createLayer(final int x, final int y, final TileProvider tileSource,
            final PixelFormat pixelFormat, final SegmentGrid segments) throws Exception {
        final MediaRegion segment = segments.getRegion(x, y);
        return createSource(tileSource, pixelFormat, segment);
    }

    private SegmentData createSource(final TileProvider tileSource,
            final PixelFormat pixelFormat, final MediaRegion segment) throws MScopeException,
            IOException {
        final AnchorPosition size = segment.getSize();
        final BufferedImage renderedSegment = renderSegment(pixelFormat, segment, tileSource);
        return new BufferedSegmentData(size, renderedSegment);
    }

    /**
     * Layer 0 and any layer whose scaled size equals the data size return the data unchanged;
     * otherwise the scaled image replaces tileImage, so the next renderSegment call flushes it.
     */
    SegmentData rescaleLayer(final int layer, final SegmentData data) throws Exception {
        final AnchorPosition size = TilingPlan.scaleToLayer(layer, data.getSize());
        if (!size.equals(data.getSize())) {
            tileImage = ImageScaler.scale(size.getWidth(), size.getHeight(), data.getImage());
            return new BufferedSegmentData(size, tileImage);
        } else {
            return data;
        }
    }

    /**
     * Renders a segment onto a white RGB canvas the size of the region, reusing the tileImage
     * slot.
     */
    private BufferedImage renderSegment(final PixelFormat pixelFormat,
            final MediaRegion segment, final TileProvider baseSource)
            throws IOException, MScopeException {
        final TileSetProvider factory = new DefaultTileSetProvider();
        final TileSet imageRequest = factory.getTileSet(pixelFormat, segment, ImageRequest.DEFAULT);

        final TileRenderer tracker = TileRendererFactory.create(pixelFormat, imageRequest, segment, baseSource);

        try {
            if (LOG.isDebugEnabled()) {
                LOG.debug("Before GC: " + describeMemory());
            }

            // Dropping the old image and requesting garbage collection before allocating aims to
            // keep two full segment buffers from being held at once.
            if (tileImage != null) {
                tileImage.flush();
                tileImage = null;
                System.gc();

                if (LOG.isDebugEnabled()) {
                    LOG.debug("After GC: " + describeMemory());
                }
            }

            try {
                tileImage = new BufferedImage(segment.getWidth(), segment.getHeight(),
                        BufferedImage.TYPE_INT_RGB);
            } catch (OutOfMemoryError e) {
                // On OutOfMemoryError the slot is cleared and collection requested before
                // rethrowing as a RuntimeException that names the segment size.
                LOG
                        .error("OOM while trying to create new segment of "
                                + segment.getWidth() + "x" + segment.getHeight()
                                + " pixels");
                tileImage = null;
                System.gc();

                throw new RuntimeException("OOM while trying to create new segment of "
                        + segment.getWidth() + "x" + segment.getHeight()
                        + " pixels", e);
            }

            final Graphics2D g = tileImage.createGraphics();
            // The white fill gives a white background wherever the renderer draws nothing.
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, segment.getWidth(), segment.getHeight());
            g.dispose();

            tracker.render(tileImage);
        } catch (NegativeArraySizeException e) {
            throw new MScopeException("File too large");
        }

        return tileImage;
    }

    /**
     * Memory figures are in bytes, as returned by Runtime.
     */
    private String describeMemory() {
        return "total " + Runtime.getRuntime().totalMemory() + ", max "
                + Runtime.getRuntime().maxMemory() + ", free "
                + Runtime.getRuntime().freeMemory();
    }

    private static double log2(final double v) {
        return Math.log(v) / Math.log(2D);
    }

    /**
     * Converts a relative magnification into a count of halvings: 0.5 gives round(log2(2)) = 1,
     * 0.125 gives 3, 1.0 gives 0.
     */
    private static int roundLog2(final double v) {
        return (int) Math.round(log2(1 / v));
    }
}
